package com.bravelix.core.search;

import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.search.v2.SearchManager;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.spring.container.ContainerManager;
import com.bravelix.core.confluence.Confluence;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Replacement of the maker's core library: builds content searches and runs
 * them through the host's search manager. The host returns whole results, so
 * the fields to fetch are not needed.
 */
public class ContentSearch {

	public static final String ALL_GLOBAL_SPACES = "all global spaces";
	public static final String SPECIFIED_CATEGORIES = "specified categories";
	public static final String SPECIFIED_KEYS = "specified keys";

	/**
	 * Content in global spaces for "all global spaces"; any space otherwise,
	 * where the in-space query picks the spaces.
	 */
	public static SearchQuery spaceCategoryQuery(String spaceFilter) {
		return content -> {
			Space space = Confluence.getSpace(content);
			return !ALL_GLOBAL_SPACES.equals(spaceFilter) || (space != null && space.isGlobal());
		};
	}

	/**
	 * Content in the spaces of the keys, or of the categories, that the space
	 * filter specifies.
	 */
	public static SearchQuery inSpaceQuery(String spaceFilter, List<String> keysOrCategories) {
		return content -> {
			Space space = Confluence.getSpace(content);
			if (SPECIFIED_KEYS.equals(spaceFilter)) {
				return space != null && keysOrCategories.contains(space.getKey());
			}
			if (SPECIFIED_CATEGORIES.equals(spaceFilter)) {
				return space != null && Confluence.spaceHasAnyCategory(space.getKey(), keysOrCategories);
			}
			return true;
		};
	}

	public static SearchQuery contentTypeQuery(List<ContentTypeEnum> contentTypes) {
		return content -> contentTypes.stream()
			.anyMatch(type -> type.getRepresentation().equals(content.getType()));
	}

	/**
	 * Content last modified from one date to the other, both included; a
	 * missing date leaves that end open.
	 */
	public static SearchQuery dateRangeQuery(Date from, Date to) {
		return content -> (from == null || !content.getLastModificationDate().before(from))
			&& (to == null || !content.getLastModificationDate().after(to));
	}

	public static SearchQuery labelsQuery(List<String> labels, boolean matchAllLabels, List<String> excludeLabels) {
		return content -> (labels.isEmpty() || Confluence.hasLabels(content, labels, matchAllLabels))
			&& !Confluence.hasAnyLabel(content, excludeLabels);
	}

	/**
	 * "most recent" sorts the last modified first; any other the oldest first.
	 */
	public static Comparator<SearchResult> searchSort(String sort) {
		Comparator<SearchResult> oldestFirst = Comparator.comparing(SearchResult::getLastModificationDate);
		return "most recent".equals(sort) ? oldestFirst.reversed() : oldestFirst;
	}

	public static SearchResults searchByDate(Set<String> fieldsToFetch, SearchQuery spaceCategoryQuery,
		SearchQuery inSpaceQuery, SearchQuery contentTypeQuery, SearchQuery dateRangeQuery, Integer start,
		Integer max, Comparator<SearchResult> sort) {
		return search(start, max, sort, spaceCategoryQuery, inSpaceQuery, contentTypeQuery, dateRangeQuery);
	}

	public static SearchResults searchByDateAndLabel(Set<String> fieldsToFetch, SearchQuery spaceCategoryQuery,
		SearchQuery inSpaceQuery, SearchQuery contentTypeQuery, SearchQuery dateRangeQuery,
		SearchQuery labelsQuery, Integer start, Integer max, Comparator<SearchResult> sort) {
		return search(start, max, sort, spaceCategoryQuery, inSpaceQuery, contentTypeQuery, dateRangeQuery,
			labelsQuery);
	}

	/**
	 * The content that matches all queries, sorted, from start (null: the
	 * first) to at most max results (null: all).
	 */
	protected static SearchResults search(Integer start, Integer max, Comparator<SearchResult> sort,
		SearchQuery... queries) {
		SearchQuery all = content -> List.of(queries).stream().allMatch(query -> query.matches(content));
		return ((SearchManager) ContainerManager.getComponent("searchManager")).search(all, sort,
			start == null ? 0 : start, max == null ? Integer.MAX_VALUE : max);
	}

}

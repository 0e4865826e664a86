package com.bravelix.core.confluence;

import com.atlassian.bonnie.Handle;
import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.core.ContentEntityManager;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.persistence.hibernate.HibernateHandle;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;
import com.atlassian.confluence.like.LikeManager;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.core.filters.ServletContextThreadLocal;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.spring.container.ContainerManager;
import com.bravelix.core.util.BravelixString;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Replacement of the maker's core library: the static facade over the
 * Confluence host, whose services it reaches through the ContainerManager.
 */
public class Confluence {

	protected static final Pattern I18N_RESOURCE = Pattern.compile(
		"<resource[^>]*type=\"i18n\"[^>]*location=\"([^\"]+)\"");

	protected static Properties i18n;
	protected static VelocityEngine velocityEngine;

	@SuppressWarnings("unchecked")
	protected static <T> T component(String key) {
		return (T) ContainerManager.getComponent(key);
	}

	// Content

	public static ConfluenceEntityObject getEntityFor(String handleString) {
		try {
			return getEntityFor(new HibernateHandle(handleString));
		} catch (ParseException ex) {
			return null;
		}
	}

	public static ConfluenceEntityObject getEntityFor(Handle handle) {
		HibernateHandle hibernateHandle = (HibernateHandle) handle;
		ContentEntityObject ceo = getContentEntity(hibernateHandle.getId());
		return ceo != null && ceo.getClass().getName().equals(hibernateHandle.getClassName()) ? ceo : null;
	}

	public static ConfluenceEntityObject getEntityFor(SearchResult searchResult) {
		return getEntityFor(searchResult.getHandle());
	}

	/**
	 * The content of the given type (page, blogpost, comment, attachment) and
	 * id, or null.
	 */
	public static ConfluenceEntityObject getEntityFor(String type, String id) {
		try {
			ContentEntityObject ceo = getContentEntity(Long.parseLong(id));
			return ceo != null && ceo.getType().equals(type) ? ceo : null;
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public static ContentEntityObject getContentEntity(long id) {
		return Confluence.<ContentEntityManager>component("contentEntityManager").getById(id);
	}

	/**
	 * The page or blog post that the content is, or is on.
	 */
	public static AbstractPage getPage(ConfluenceEntityObject ceo) {
		if (ceo instanceof Comment) {
			return getPage(((Comment) ceo).getContainer());
		}
		if (ceo instanceof Attachment) {
			return getPage(((Attachment) ceo).getContainer());
		}
		return ceo instanceof AbstractPage ? (AbstractPage) ceo : null;
	}

	public static Attachment getAttachment(AbstractPage page, String fileName) {
		if (page != null) {
			for (Attachment attachment : page.getAttachments()) {
				if (attachment.getFileName().equals(fileName)) {
					return attachment;
				}
			}
		}
		return null;
	}

	public static String getBodyAsString(ContentEntityObject ceo) {
		return ceo.getBodyAsString();
	}

	// Users

	public static ConfluenceUser getConfluenceUser() {
		return AuthenticatedUserThreadLocal.get();
	}

	public static ConfluenceUser getConfluenceUser(String username) {
		return Confluence.<UserAccessor>component("userAccessor").getUserByName(username);
	}

	public static ConfluenceUser getConfluenceUser(UserKey userKey) {
		return Confluence.<UserAccessor>component("userAccessor").getUserByKey(userKey);
	}

	public static ConfluenceUser getConfluenceUserByUserKey(String userKey) {
		return getConfluenceUser(getUserKey(userKey));
	}

	public static boolean isAnonymousUser() {
		return getConfluenceUser() == null;
	}

	public static UserKey getUserKey(ConfluenceUser user) {
		return user == null ? null : user.getKey();
	}

	public static UserKey getUserKey(String userKey) {
		return BravelixString.isSet(userKey) ? new UserKey(userKey) : null;
	}

	public static String getUserKeyString(ConfluenceUser user) {
		return user == null ? null : user.getKey().getStringValue();
	}

	// Labels

	public static boolean hasAnyLabel(Labelable labelable, List<String> labels) {
		return labelable != null && !Collections.disjoint(labelNames(labelable), labels);
	}

	public static boolean hasAllLabels(Labelable labelable, List<String> labels) {
		return labelable != null && labelNames(labelable).containsAll(labels);
	}

	/**
	 * Whether the content has all, or any, of the labels; any content has
	 * none of them.
	 */
	public static boolean hasLabels(Labelable labelable, List<String> labels, boolean matchAll) {
		return labelable != null && (labels.isEmpty()
			|| (matchAll ? hasAllLabels(labelable, labels) : hasAnyLabel(labelable, labels)));
	}

	protected static List<String> labelNames(Labelable labelable) {
		return labelable.getLabels().stream().map(Label::getName).toList();
	}

	// Spaces

	public static Space getSpace(String spaceKey) {
		return Confluence.<SpaceManager>component("spaceManager").getSpace(spaceKey);
	}

	/**
	 * The space that the content is in.
	 */
	public static Space getSpace(ConfluenceEntityObject ceo) {
		AbstractPage page = getPage(ceo);
		return page == null ? null : page.getSpace();
	}

	public static boolean isSpace(String spaceKey) {
		return getSpace(spaceKey) != null;
	}

	public static boolean spaceHasAnyCategory(String spaceKey, List<String> categories) {
		Space space = getSpace(spaceKey);
		return space != null && !Collections.disjoint(space.getCategories(), categories);
	}

	// Permissions

	public static boolean hasPermission(Permission permission, Object target) {
		// The check goes to the permission manager component. In these stubs that manager grants
		// every permission except the exact user, permission and target triples that were refused,
		// unlike Confluence, which evaluates space and content permissions.
		return Confluence.<PermissionManager>component("permissionManager")
			.hasPermission(getConfluenceUser(), permission, target);
	}

	public static boolean canEdit(AbstractPage page) {
		return hasPermission(Permission.EDIT, page);
	}

	// Likes

	public static LikeManager getLikeManager() {
		return component("likeManager");
	}

	public static void like(ContentEntityObject ceo) {
		if (ceo != null) {
			getLikeManager().addLike(ceo, getConfluenceUser());
		}
	}

	public static void unlike(ContentEntityObject ceo) {
		if (ceo != null) {
			getLikeManager().removeLike(ceo, getConfluenceUser());
		}
	}

	public static boolean userLikes(ContentEntityObject ceo) {
		return ceo != null && getLikeManager().hasLike(ceo, getConfluenceUser());
	}

	// Rendering

	public static String render(String storageFormat, AbstractPage page) {
		// In these stubs the XhtmlContent component returns the storage format unchanged, unlike
		// Confluence, which converts it to view HTML, so macros and links come out as raw storage
		// markup.
		return Confluence.<XhtmlContent>component("xhtmlContent")
			.convertStorageToView(storageFormat, new ConversionContext(page));
	}

	public static synchronized String renderWithVelocityContext(String template, Map<String, Object> context) {
		if (velocityEngine == null) {
			velocityEngine = new VelocityEngine();
			velocityEngine.setProperty("resource.loaders", "class");
			velocityEngine.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
			velocityEngine.setProperty("parser.allow_hyphen_in_identifiers", true);
			velocityEngine.init();
		}
		StringWriter writer = new StringWriter();
		velocityEngine.getTemplate(template, "UTF-8").merge(new VelocityContext(context), writer);
		return writer.toString();
	}

	// Text

	/**
	 * The text of the key in the i18n files that the plug-in descriptors
	 * declare, or the key when there is none.
	 */
	public static String getText(String key) {
		return getI18n().getProperty(key, key);
	}

	public static String getText(String key, List<?> arguments) {
		return MessageFormat.format(getText(key), arguments.toArray());
	}

	protected static synchronized Properties getI18n() {
		if (i18n == null) {
			i18n = new Properties();
			try {
				ClassLoader loader = Confluence.class.getClassLoader();
				for (URL descriptor : Collections.list(loader.getResources("atlassian-plugin.xml"))) {
					try (InputStream in = descriptor.openStream()) {
						Matcher matcher = I18N_RESOURCE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
						while (matcher.find()) {
							try (InputStream text = loader.getResourceAsStream(matcher.group(1) + ".properties")) {
								i18n.load(new InputStreamReader(text, StandardCharsets.UTF_8));
							}
						}
					}
				}
			} catch (IOException ex) {
				throw new IllegalStateException("Unable to read the i18n files", ex);
			}
		}
		return i18n;
	}

	// Requests

	public static String urlDecode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	/**
	 * Whether the current request comes from the browser's reload, which
	 * asks to revalidate the cache.
	 */
	public static boolean isBrowserReload() {
		HttpServletRequest request = ServletContextThreadLocal.getRequest();
		String cacheControl = request == null ? null : request.getHeader("Cache-Control");
		return cacheControl != null && (cacheControl.contains("max-age=0") || cacheControl.contains("no-cache"));
	}

}

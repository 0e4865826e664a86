/*
 * Represents one pinboard feed item as a timestamp, a content handle string, a PinType and a user
 * key. Entries come from entities, likes, shares, the DELIM-separated string that toString writes,
 * or the JSON written by pack, which unpack reads back. The pin type is inferred from the resolved
 * entity unless a like, share or stored value sets it, and a missing user key falls back to the
 * entity's last modifier. Entries sort newest first, while equality and hashing use type, handle
 * and user key but ignore the time.
 */
package com.bravelix.pinboards.model;

import com.atlassian.bonnie.Handle;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.json.jsonorg.JSONObject;
import com.atlassian.sal.api.user.UserKey;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixString;

import java.util.Date;
import java.util.List;

/**
 * A FeedEntry stores the time and the handle of the ceo that was acted upon,
 * together with the type of the entry (page, blog post, comment, attachment,
 * like or share) and the key of the user involved.
 */
public class FeedEntry implements Comparable {

	public static final String TIMESTAMP_KEY = "time";
	public static final String PIN_TYPE_KEY = "type";
	public static final String CEO_HANDLE_KEY = "ceo";
	public static final String USER_KEY = "user";

	/**
	 * Field separator for the time---type---handle---userKey layout shared by toString,
	 * uniqueString and the string constructor.
	 */
	public static final String DELIM = "---";

	protected Date timestamp;
	protected String handle;
	protected PinType pinType;
	protected UserKey userKey;

	public FeedEntry(Date timestamp, Handle handle) {
		this(timestamp, handle.toString());
	}

	public FeedEntry(long time, String handle) {
		this(new Date(time), handle);
	}

	public FeedEntry(Date timestamp, String handle) {
		this.setTimestamp(timestamp);
		this.setHandle(handle);
		// Each instanceof test resolves the handle again; for any other kind of entity, or one
		// that no longer resolves, the pin type stays null until a caller sets it.
		if (this.getCeo() instanceof Page) {
			this.setPinType(PinType.PAGE);
		} else if (this.getCeo() instanceof BlogPost) {
			this.setPinType(PinType.BLOGPOST);
		} else if (this.getCeo() instanceof Comment) {
			this.setPinType(PinType.COMMENT);
		} else if (this.getCeo() instanceof Attachment) {
			this.setPinType(PinType.ATTACHMENT);
		}
	}

	// from unpack
	protected FeedEntry(long timestamp, String handle, String pinType,
			String userKey) {
		// Chaining through the handle constructor means the entity is resolved and a type inferred
		// before the stored type replaces it.
		this(new Date(timestamp), handle);
		this.setPinType(PinType.get(pinType));
		this.setUserKey(new UserKey(userKey));
	}

	public FeedEntry(ConfluenceEntityObject entityObject) {
		this(entityObject.getLastModificationDate(), Pinboard
				.getHandleStringFor(entityObject));
	}

	public FeedEntry(LikeWrapper likeWrapper) {
		this(likeWrapper.getCreationDate(), Pinboard
				.getHandleStringFor(likeWrapper.getSubject()));
		this.setPinType(PinType.LIKE);
		// If the like's username no longer resolves, the key stays null and getUserKey later falls
		// back to the subject's last modifier.
		if (likeWrapper.getUser() != null) {
			this.setUserKey(likeWrapper.getUser().getKey());
		}
	}

	public FeedEntry(Share share) {
		this(share.getTime(), Pinboard.getHandleStringFor(share
				.getContentEntity()));
		this.setPinType(PinType.SHARE);
		this.setUserKey(Confluence.getUserKey(share.getUserKey()));
	}

	public FeedEntry(String fromString) {
		// The fields are read by position: 0 is the time in milliseconds, 1 the type name, 2 the
		// handle and 3 an optional user key; if fewer than three are present, get throws.
		List<String> bits = BravelixString.split(fromString, DELIM);
		this.setTimestamp(new Date(Long.parseLong(bits.get(0))));
		this.setPinType(PinType.get(bits.get(1)));
		this.setHandle(bits.get(2));
		if (bits.size() > 3) {
			this.setUserKey(new UserKey(bits.get(3)));
		}
	}

	public static FeedEntry unpack(String jsonString) {
		// All four keys must be present, because getLong and getString throw on a missing key.
		JSONObject json = new JSONObject(jsonString);
		return new FeedEntry(json.getLong(TIMESTAMP_KEY), json
				.getString(CEO_HANDLE_KEY), json.getString(PIN_TYPE_KEY), json
				.getString(USER_KEY));
	}

	/**
	 * Sort in descending order by time.
	 */
	@Override
	public int compareTo(Object o) {
		FeedEntry other = (FeedEntry) o;
		// The arguments are swapped so that later times sort first; for example, an entry at time
		// 200 comes before one at time 100.
		int result = other.getTimestamp().compareTo(this.getTimestamp());
		if (result == 0) {
			// Equal times fall back to the handle, also in reverse order, so the order is stable
			// for entries made at the same moment.
			return other.getHandle().compareTo(this.getHandle());
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Because time is ignored, the same action on the same content by the same user at two
		// different times counts as one entry.
		return obj instanceof FeedEntry
				&& uniqueString().equals(
						((FeedEntry) obj).uniqueString());
	}

	public ConfluenceEntityObject getCeo() {
		// Nothing is cached here, so every call resolves the handle again.
		return Confluence.getEntityFor(getHandle());
	}

	public String getHandle() {
		return handle;
	}

	public PinType getPinType() {
		return pinType;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public ConfluenceUser getUser() {
		return Confluence.getConfluenceUser(getUserKey());
	}

	public UserKey getUserKey() {
		// The key is computed lazily and then stored; if the entity is missing or the lookup
		// yields null, the field stays null and the lookup is retried next time.
		if (userKey == null && getCeo() != null) {
			userKey = Confluence.getUserKey(getCeo().getLastModifier());
		}
		return userKey;
	}

	@Override
	public int hashCode() {
		return uniqueString().hashCode();
	}

	public boolean isAttachment() {
		return PinType.ATTACHMENT == getPinType();
	}

	public boolean isBlogpost() {
		return PinType.BLOGPOST == getPinType();
	}

	public boolean isComment() {
		return PinType.COMMENT == getPinType();
	}

	public boolean isLike() {
		return PinType.LIKE == getPinType();
	}

	public boolean isPage() {
		return PinType.PAGE == getPinType();
	}

	public boolean isShare() {
		return PinType.SHARE == getPinType();
	}

	public String pack() {
		JSONObject json = new JSONObject();
		// A null user key is written as an empty string, so the user field is always present when
		// unpack reads it.
		json
				.put(TIMESTAMP_KEY, getTimestamp().getTime())
				.put(PIN_TYPE_KEY, getPinType().getName())
				.put(CEO_HANDLE_KEY, getHandle())
				.put(
						USER_KEY,
						(getUserKey() == null ? "" : getUserKey()
								.getStringValue()));
		return json.toString();
	}

	protected void setHandle(String handle) {
		this.handle = handle;
	}

	protected void setPinType(PinType pinType) {
		this.pinType = pinType;
	}

	protected void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	protected void setUserKey(UserKey userKey) {
		this.userKey = userKey;
	}

	@Override
	public String toString() {
		return (getTimestamp() == null ? "" : getTimestamp().getTime()) + DELIM
				+ (getPinType() == null ? "" : getPinType().getName()) + DELIM
				+ getHandle() + DELIM + getUserKey();
	}

	protected String uniqueString() {
		String type = getPinType() == null ? "" : getPinType().getName();
		// The timestamp is left out so that equals and hashCode give entries an identity that does
		// not depend on time.
		return type + DELIM + getHandle() + DELIM + getUserKey();
	}

}

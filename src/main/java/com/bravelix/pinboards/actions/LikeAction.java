/*
 * Struts action that likes or unlikes one Confluence content object, chosen by the contentType and
 * contentId request parameters, and reports through getResult whether Confluence.userLikes holds
 * for it, as "true" or "false". execute only returns SUCCESS. like and unlike accept POST only.
 * All three paths go through getCeo, which looks the object up lazily and keeps it in ceo, so one
 * request does the lookup only once after it succeeds.
 */
package com.bravelix.pinboards.actions;

import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.struts.httpmethod.HttpMethod;
import com.atlassian.struts.httpmethod.PermittedMethods;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixUrlTools;

import java.util.Arrays;

import org.apache.struts2.interceptor.parameter.StrutsParameter;

public class LikeAction
	extends PinboardsActionSupport
{

	protected String contentId;
	protected String contentType;
	protected ConfluenceEntityObject ceo;

	@PermittedMethods( { HttpMethod.GET, HttpMethod.POST })
	public String execute() throws Exception
	{
		return SUCCESS;
	}

	@PermittedMethods( { HttpMethod.POST })
	public String like() throws Exception
	{
		Confluence.like(getCeo());
		return SUCCESS;
	}

	@PermittedMethods( { HttpMethod.POST })
	public String unlike() throws Exception
	{
		Confluence.unlike(getCeo());
		return SUCCESS;
	}

	public ContentEntityObject getCeo()
	{
		// The lookup receives the URI-encoded type and id from the getters, not the raw
		// parameters. The instanceof test fails only when the lookup yields null. In that case an
		// action error naming the type and id is added and ceo stays null, so the next call looks
		// the object up again.
		if (ceo == null)
		{
			ceo = Confluence.getEntityFor(getContentType(), getContentId());
			if (!(ceo instanceof ConfluenceEntityObject))
			{
				addActionError(Confluence.getText(
					"com.bravelix.pinboards.could.not.find.likable.object", Arrays
						.asList(getContentType(), getContentId())));
			}
		}
		// A found ConfluenceEntityObject that is not a ContentEntityObject makes this cast throw
		// ClassCastException.
		return (ContentEntityObject) ceo;
	}

	public String getResult()
	{
		return Confluence.userLikes(getCeo()) ? "true" : "false";
	}

	public String getContentId()
	{
		// Encodes on every read, so the lookup and the error message both see the encoded form of
		// the id.
		return BravelixUrlTools.encodeURIComponent(contentId);
	}

	@StrutsParameter
	public void setContentId(String contentId)
	{
		this.contentId = contentId;
	}

	public String getContentType()
	{
		return BravelixUrlTools.encodeURIComponent(contentType);
	}

	@StrutsParameter
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

}

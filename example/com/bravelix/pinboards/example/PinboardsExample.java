/*
 * Runs the pinboard end to end without a server. startHost fills the component container and the
 * macro context and hooks up the listeners, and save dates, labels and stores content through the
 * content entity manager. main creates two users, a space and labelled content, and publishes the
 * creation events. It then renders the pinboard macro found on the home page and asks the load
 * action for two batches of four tiles. The container, the current user in
 * AuthenticatedUserThreadLocal and the macro context are shared static state, so everything after
 * startHost relies on startHost having run first.
 */
package com.bravelix.pinboards.example;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.core.ContentEntityManager;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.event.events.content.attachment.AttachmentCreateEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostCreateEvent;
import com.atlassian.confluence.event.events.content.comment.CommentCreateEvent;
import com.atlassian.confluence.event.events.content.page.PageCreateEvent;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.like.LikeManager;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.plugins.sharepage.api.ShareContentEvent;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.search.v2.SearchManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.bravelix.core.confluence.BravelixVelocityContext;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.confluence.MacroParser;
import com.bravelix.pinboards.actions.LoadPinboardAction;
import com.bravelix.pinboards.listeners.EngagementListener;
import com.bravelix.pinboards.listeners.ShareListener;
import com.bravelix.pinboards.macros.PinboardMacro;
import com.bravelix.pinboards.model.Pinboard;
import com.bravelix.pinboards.model.PinboardsVelocityBridge;
import com.bravelix.pinboards.model.ao.ShareAO;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Plays Confluence's part for Pinboards, and no more: puts the stand-in
 * services in place, starts the plug-in's components as its descriptor
 * declares them, makes a little content with the events Confluence would
 * publish, renders a page's pinboard and serves its first two batches of
 * tiles through the load-pinboard action and its result view.
 */
public class PinboardsExample {

	/**
	 * Static and created once, so each later startHost call, one per test in PinboardsHost,
	 * returns the same store together with the shares it already holds.
	 */
	protected static ActiveObjects activeObjects;

	/**
	 * Starts a host with a new Confluence home and no content, and the
	 * plug-in's components on it; the database lives as long as the process.
	 */
	public static ActiveObjects startHost() throws IOException {
		// A new temporary directory on every call, so each start sees an empty home.
		System.setProperty("confluence.home", Files.createTempDirectory("confluence-home").toString());
		EventPublisher eventPublisher = new EventPublisher();
		ContentEntityManager contentEntityManager = new ContentEntityManager();
		// One publisher and one content manager are shared: the like manager and both listeners
		// get the same publisher, and the search manager reads from the same content manager that
		// save writes to.
		ContainerManager.putComponent("eventPublisher", eventPublisher);
		ContainerManager.putComponent("likeManager", new LikeManager(eventPublisher));
		ContainerManager.putComponent("contentEntityManager", contentEntityManager);
		ContainerManager.putComponent("searchManager", new SearchManager(contentEntityManager));
		ContainerManager.putComponent("spaceManager", new SpaceManager());
		ContainerManager.putComponent("userAccessor", new UserAccessor());
		ContainerManager.putComponent("permissionManager", new PermissionManager());
		ContainerManager.putComponent("xhtmlContent", new XhtmlContent());
		// Only the first call builds the store for the ShareAO entity; later calls keep it.
		if (activeObjects == null) {
			activeObjects = new ActiveObjects(ShareAO.class);
		}
		// The listener instances are not kept here; whatever they do comes from what their
		// constructors do with the publisher and the store.
		new EngagementListener(eventPublisher);
		new ShareListener(eventPublisher, activeObjects);
		// Puts the bridge and a new Pinboard into the macro context under fixed names on every
		// start.
		MacroUtils.putContextItem("pinboardsVelocityBridge", new PinboardsVelocityBridge(new PluginLicenseManager()));
		MacroUtils.putContextItem("pinboard", new Pinboard());
		return activeObjects;
	}

	/**
	 * Saves content as the current user, last modified the given minutes ago,
	 * with its labels.
	 */
	public static <T extends ContentEntityObject> T save(T content, int minutesAgo, String... labels) {
		// The long literal makes the multiplication long, so minutesAgo 60 gives 3,600,000 ms
		// before now. Creation and last modification share this time, so a smaller minutesAgo
		// means newer content.
		content.setCreationDate(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
		content.setLastModificationDate(content.getCreationDate());
		for (String label : labels) {
			// Labels go onto the object before saving, so the stored content carries them.
			content.getLabels().add(new Label(label));
		}
		((ContentEntityManager) ContainerManager.getComponent("contentEntityManager")).saveContentEntity(content);
		// Returns its argument with its own type, so a call can be nested, as in new
		// CommentCreateEvent(save(...)).
		return content;
	}

	/**
	 * Renders an action's result view, as Confluence's Velocity result does.
	 */
	public static String renderResult(String view, Object action) {
		// Starts from the default context so the view has its usual helpers, then exposes the
		// action to the template as action.
		Map<String, Object> context = BravelixVelocityContext.getDefaultVelocityContext();
		context.put("action", action);
		return Confluence.renderWithVelocityContext(view, context);
	}

	public static void main(String[] args) throws Exception {
		startHost();
		EventPublisher events = (EventPublisher) ContainerManager.getComponent("eventPublisher");
		UserAccessor users = (UserAccessor) ContainerManager.getComponent("userAccessor");
		ConfluenceUser alice = new ConfluenceUser("alice");
		ConfluenceUser bob = new ConfluenceUser("bob");
		users.saveUser(alice);
		users.saveUser(bob);
		Space team = new Space("TEAM", "engineering");
		((SpaceManager) ContainerManager.getComponent("spaceManager")).saveSpace(team);

		// Content saved next belongs to alice, since save works as the current user.
		AuthenticatedUserThreadLocal.set(alice);
		// The home page holds only a pinboard macro for the label news and carries no label
		// itself.
		Page home = save(new Page("Home", team, "<ac:structured-macro ac:name=\"pinboard\">"
			+ "<ac:parameter ac:name=\"labels\">news</ac:parameter></ac:structured-macro>"), 60);
		// Release keeps its notes outside an excerpt macro, so a tile can show the excerpt instead
		// of the whole body.
		Page release = save(new Page("Release 1.0", team, "<p>Full notes</p><ac:structured-macro ac:name=\"excerpt\">"
			+ "<ac:rich-text-body><p>Pinboards 1.0 is out.</p></ac:rich-text-body></ac:structured-macro>"), 50, "news");
		Page roadmap = save(new Page("Roadmap", team, "<p>Next: more tiles.</p>"), 40, "news");
		BlogPost blogPost = save(new BlogPost("Team news", team, "<p>We moved offices.</p>"), 30, "news");
		// The attachment hangs off Roadmap and, at 20 minutes, is the newest of alice's items.
		Attachment diagram = save(new Attachment("diagram.png", roadmap), 20, "news");
		// Creation events are published only after all the saves, pages first.
		for (Page page : List.of(home, release, roadmap)) {
			events.publish(new PageCreateEvent(page));
		}
		events.publish(new BlogPostCreateEvent(blogPost));
		events.publish(new AttachmentCreateEvent(diagram));

		// bob now comments, likes and shares, so the board shows activity by someone other than
		// its reader.
		AuthenticatedUserThreadLocal.set(bob);
		events.publish(new CommentCreateEvent(save(new Comment(release, null, "<p>Great work!</p>"), 10)));
		Confluence.getLikeManager().addLike(roadmap, bob);
		// The share names the sharer and the content id; the share listener was given the
		// ActiveObjects store to record it in.
		events.publish(new ShareContentEvent("bob", blogPost.getId()));

		// alice is the reader again for rendering and loading.
		AuthenticatedUserThreadLocal.set(alice);
		// Parameters come from the macro stored in the home page body, so the load action below
		// uses the same labels that the macro was given.
		Map<String, String> parameters = MacroParser.firstMacro(home, "pinboard").getParameters();
		System.out.println("== The pinboard macro on " + home.getTitle() + " ==");
		System.out.println(new PinboardMacro().execute(parameters, "", new ConversionContext(home)));

		// Null asks for the first batch, starting from the newest entry.
		String lastEntryString = null;
		for (String batch : List.of("first", "second")) {
			// A new action for each batch; only lastEntryString carries the position from one
			// batch to the next.
			LoadPinboardAction action = new LoadPinboardAction(null, activeObjects);
			action.setLabels(parameters.get(PinboardMacro.LABELS_PARAM));
			// Only spaces named by key count, and when no keys are given the default key TEAM is
			// used.
			action.setSpaceFilter("specified keys");
			action.setDefaultSpaceKey(team.getKey());
			action.setIncludePages(true);
			action.setIncludeBlogposts(true);
			action.setIncludeFiles(true);
			action.setIncludeSocial(true);
			// Four tiles per batch spreads the tiles made above over the two batches.
			action.setItemsPerFetch(4);
			action.setLastEntryString(lastEntryString);
			String result = action.execute();
			System.out.println("== The " + batch + " batch: " + result + " ==");
			System.out.println(renderResult("pinboards/html/actions/load-pinboard.vm", action));
			// Element 0 of a tile is its entry, and its string is the cursor for the next request.
			// The batch must hold at least one tile, because an empty batch makes the index -1.
			List<Object> last = action.getNextBatch().get(action.getNextBatch().size() - 1);
			lastEntryString = last.get(0).toString();
		}
	}

}

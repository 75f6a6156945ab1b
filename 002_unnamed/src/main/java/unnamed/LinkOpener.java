/*
 * Listens for hyperlink events from an HTML editor and opens an activated link's URL in the system
 * browser.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinkOpener implements HyperlinkListener
{
	// Sets up the listener.

	final HtmlEditorPanel owner;

	LinkOpener(HtmlEditorPanel owner)
	{
		this.owner = owner;
	}

	// Open the link in a browser.

	@Override
	public void hyperlinkUpdate(HyperlinkEvent evt)
	{
		// Only clicks (ACTIVATED) open a link. ENTERED and EXITED events are ignored.
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			System.err.println("opening the link " + evt.getURL().toString());

			CUtils.openBrowser(evt.getURL().toString());
		}
	}
}

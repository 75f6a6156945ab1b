/*
 * On ACTIVATED hyperlink events only, takes the event URL, or the description when the URL is
 * null, and logs it to standard error. It then passes the link to CUtils.openBrowser.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinkClickListener implements HyperlinkListener {
	
	final RichTextEditor owner;

	LinkClickListener(RichTextEditor linkHolder) {
		this.owner = linkHolder;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent hle) {
		if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				String link = hle.getURL() != null ? hle.getURL().toString() : hle.getDescription();
				System.err.println("opening the link " + link);
				CUtils.openBrowser(link);
		}
	}
	
}

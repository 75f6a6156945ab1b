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
		// Only ACTIVATED (click) events open the browser. Hover enter and exit events are ignored.
		if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				System.err.println("opening the link " + hle.getURL().toString());
				CUtils.openBrowser(hle.getURL().toString());
		}
	}
	
}

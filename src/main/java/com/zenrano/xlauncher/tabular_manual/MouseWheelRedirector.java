/*
 * Re-targets mouse events from components nested inside the builder's scroll pane to the scroll
 * pane itself, so the view scrolls over any child. Every event is cast to MouseWheelEvent, so this
 * listener must be registered for wheel events only.
 */
package com.zenrano.xlauncher.tabular_manual;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

class MouseWheelRedirector implements AWTEventListener {
	
	final CGuiBuilder builder;
	
	MouseWheelRedirector(CGuiBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void eventDispatched(AWTEvent e) {
		Component src = (Component) e.getSource();
		// The copy's source is the scroll pane itself, which this check skips, so re-dispatching
		// it does not loop.
		if (src != builder.scrollPane && SwingUtilities.isDescendingFrom(src, builder.scrollPane)) {
			MouseWheelEvent we = (MouseWheelEvent) e;
			MouseWheelEvent clone = new MouseWheelEvent(
					builder.scrollPane,
					we.getID(),
					we.getWhen(),
					we.getModifiers(),
					we.getX(),
					we.getY(),
					we.getXOnScreen(),
					we.getYOnScreen(),
					we.getClickCount(),
					we.isPopupTrigger(),
					we.getScrollType(),
					we.getScrollAmount(),
					we.getWheelRotation());
			builder.scrollPane.dispatchEvent(clone);
			// The original is consumed so the inner component does not also act on it.
			we.consume();
		}
	}
}

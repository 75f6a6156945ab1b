/*
 * Builds and immediately shows a resizable about window. A bold version label sits on top, and
 * below it a tabbed pane holds licensing, support, library-list and system-property tabs, each
 * titled through AppContext.translator.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class AboutFrame extends JFrame implements AppConstants, IConstants, IConstantsStyle {
	/**
	 * Static, so the title term is looked up once when the class is initialised;
	 * AppContext.translator must already be set by then.
	 */
	private static final String aboutTitle = AppContext.translator.getTerm("menu.help.About");
	
	private final Container contentPane = getContentPane();
	
	public AboutFrame() {
		super(aboutTitle);
		contentPane.setLayout(new BorderLayout());
		JLabel frameLabel = new JLabel("XStudio v1.9");
		frameLabel.setFont(FONT_BIG_BOLD);
		frameLabel.setForeground(COLOR_HEADER_FG);
		frameLabel.setBorder(BorderFactory.createEmptyBorder(10, 4, 10, 4));
		JTabbedPane aboutTabs=new JTabbedPane();
		LicensePanel licensePanel = new LicensePanel();
		aboutTabs.add(AppContext.translator.getTerm("label.Licencing"),licensePanel.getPanel());
		SupportInfoPanel supportInfoPanel = new SupportInfoPanel();
		aboutTabs.add(AppContext.translator.getTerm("label.Support_and_plugins"),supportInfoPanel.getScrollPane());
		JPanel librariesListPanel = new LibrariesPanel(AppContext.getLibraryList());
		librariesListPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		aboutTabs.add(AppContext.translator.getTerm("label.Libraries"),librariesListPanel);
		JPanel propertiesPanel = new CopyableTablePanel();
		propertiesPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		aboutTabs.add(AppContext.translator.getTerm("label.System_Properties"),propertiesPanel);
		contentPane.add(frameLabel, BorderLayout.NORTH);
		contentPane.add(aboutTabs, BorderLayout.CENTER);
		// pack lays out the tabs at their preferred sizes, but the later setSize call replaces
		// that with a fixed 500 by 700 window, and centring happens on the packed size before that
		// change.
		pack();
		setLocationRelativeTo(null);
		setResizable(true);
		setSize(new Dimension(500,700));
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// The frame makes itself visible from its own constructor, so creating an instance is all
		// a caller has to do.
		setVisible(true);
	}
}

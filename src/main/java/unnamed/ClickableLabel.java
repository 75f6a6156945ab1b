/*
 * A Swing label shown as a link. It stores a display text, kind, url and target, draws the text in
 * the unvisited-anchor colour and attaches a TabClickListener built from this label.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.JLabel;

public class ClickableLabel	extends JLabel {

  private String text;
  String url, target;
  short kind;


  public ClickableLabel(){
    super("");
    // This label is opaque but has no url, kind or listener until configure is called.
    setOpaque(true);
  }

  public ClickableLabel(String s,
                        short kind,
                        String url){
    this(s, kind, url, null);
  }

  public ClickableLabel(String s,
                        short kind,
                        String url,
                        String target){
    // The shorter constructors default target to null and the opaque background to true.
    this(s, kind, url, target, true);
  }

  public ClickableLabel(String s,
                        short kind,
                        String url,
                        String target,
                        boolean background){
    super(s);
    setOpaque(background);
    configure(s, kind, url, target);
  }

  public void configure(String s,
                        short kind,
                        String url,
                        String target){
    this.text = s;
    this.kind = kind;
    this.url = url;
    this.target = target;

    setText(text);
    setForeground(IConstantsStyle.COLOR_ANCHOR_UNVISITED);
    try {
      // Each call to configure adds another listener, so configuring twice makes a click reach two
      // listeners. An exception here is ignored, and the label then has no listener.
      addMouseListener(new TabClickListener(this));
    } catch(Exception e) {}
  }

} //end of ClickableLabel class.

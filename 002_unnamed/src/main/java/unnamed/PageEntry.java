/*
 * Immutable pairing of a page number with the test node shown on that page.
 */
package unnamed;

/**
 * Associates a page number with the node displayed on that page.
 * 
 */
public class PageEntry
{
  private final short pageNumber;
  private final TestNode pageContent;
  
  
  // --------------------
  //  constructor(s)
  // --------------------
  
  public PageEntry(short pageNumber, TestNode pageContent)
  {
    this.pageNumber = pageNumber;
    this.pageContent = pageContent;
  }
  
  
  // --------------------
  //  methods
  // --------------------

  public short getPageNumber()
  {
    return this.pageNumber;
  }
  
  public TestNode getPageContent()
  {
    return this.pageContent;
  }
  
  @Override
  public String toString()
  {
    // For page 3 this yields "page [3] " followed by the node's own toString.
    return "page ["+this.pageNumber+"] "+this.pageContent;
  }
  
}

/*
 * Keeps a back/forward list of visited page entries, capped at 32, with index pointing at the
 * current one. push discards any entries ahead of index before appending. forward, back and goTo
 * move index by an offset through two private helpers, which leave index unchanged when the target
 * position does not exist. Each successful move or push also sets the enabled state of the main
 * window's back, forward and history buttons.
 */
package unnamed;

import java.util.LinkedList;

public class NavigationHistory
{
	public LinkedList	history		= new LinkedList();
	/**
	 * Position of the current entry in history; it is -1 until something is pushed.
	 */
	public int			index		= -1;


	public PageEntry push( PageEntry entry )
	{
		// page 16 is never recorded
		if( entry.getPageNumber() == 16 )
			return null;

		// dont add twice...
		try
		{
			// On an empty list getLast throws NoSuchElementException, which the catch below
			// absorbs so that the entry is simply added.
			PageEntry last = (PageEntry) history.getLast();
			if( ( last != null ) &&
				( last.getPageNumber() == entry.getPageNumber() ) &&
				( last.getPageContent().getId() == entry.getPageContent().getId() ) &&
				( last.getPageContent().getType() == entry.getPageContent().getType() ) )
			{
				// A page equal to the last one by number, content id and content type is handed
				// back without changing the list or index.
				return last;
			}
		}
		catch( Exception e )
		{
			// empty history
		}

		// reduce list if navigation is multi-levelled
		int size = history.size() - 1;	// -1 because arrays begin at zero
		if( index < size )
		{
			// Drops the entries ahead of the current one. With five entries (size 4) and index 1,
			// it removes three, leaving indices 0 and 1, and the new entry lands at 2.
			for( int i = 0; i < size - index; i++ )
			{
				history.removeLast();
			}
		}

		// add to history
		history.addLast( entry );
		index = history.size() - 1;		// -1 because arrays begin at zero

		// attempt to reduce memory footprint...
		if( history.size() > 32 )
		{
			// Dropping the oldest entry shifts every position down, so index is decremented to
			// keep it on the entry just added.
			history.removeFirst();
			index--;
		}

		// enable/disable navigation buttons
		AppContext.mainWindow.getNavigationBar().getBackButton().setEnabled( true );
		// After a push the new entry is last, so there is nothing to go forward to.
		AppContext.mainWindow.getNavigationBar().getForwardButton().setEnabled( false );
		AppContext.mainWindow.getNavigationBar().getHistoryButton().setEnabled( true );
		return (PageEntry) history.get( index );
	}


	public PageEntry forward()
	{
		return moveForward( 1 );
	}


	public PageEntry back()
	{
		return moveBack( 1 );
	}


	public PageEntry goTo( int position )
	{
		// position is an absolute index turned into an offset from index, so from index 5,
		// position 2 becomes moveBack(3).
		if( position > index )
		{
			// forward motion
			return moveForward( position - index );
		}
		else
		{
			if( position < index )
			{
				// back motion
				return moveBack( index - position );
			}
			else
				return (PageEntry) history.get( index );
		}
	}


	private PageEntry moveForward( int delta )
	{
		try
		{
			// The entry is fetched before index changes, so an out-of-range target throws inside
			// the try and the method returns null with index untouched.
			PageEntry page = (PageEntry) history.get( index + delta );
			if( page == null )
				return null;
			index += delta;

			//enable/disable buttons
			AppContext.mainWindow.getNavigationBar().getBackButton().setEnabled( true );
			// Forward stays enabled only while entries remain after the new position.
			if( index < history.size() - 1 )		// -1 because arrays begin at zero
			{
				AppContext.mainWindow.getNavigationBar().getForwardButton().setEnabled( true );
			}
			else
			{
				AppContext.mainWindow.getNavigationBar().getForwardButton().setEnabled( false );
			}
			if( history.size() > 0 )
			{
				AppContext.mainWindow.getNavigationBar().getHistoryButton().setEnabled( true );
			}
			else
			{
				AppContext.mainWindow.getNavigationBar().getHistoryButton().setEnabled( false );
			}
			return page;
		}
		catch( Exception e )
		{
			return null;
		}
	}


	private PageEntry moveBack( int delta )
	{
		try
		{
			PageEntry page = (PageEntry) history.get( index - delta );
			if( page == null )
				return null;
			index -= delta;

			//enable/disable buttons
			if( index > 0 )
			{
				AppContext.mainWindow.getNavigationBar().getBackButton().setEnabled( true );
			}
			else
			{
				AppContext.mainWindow.getNavigationBar().getBackButton().setEnabled( false );
			}
			// After a successful move back at least one entry lies ahead, so forward is enabled.
			AppContext.mainWindow.getNavigationBar().getForwardButton().setEnabled( true );
			if( history.size() > 0 )
			{
				AppContext.mainWindow.getNavigationBar().getHistoryButton().setEnabled( true );
			}
			else
			{
				AppContext.mainWindow.getNavigationBar().getHistoryButton().setEnabled( false );
			}
			return page;
		}
		catch( Exception e )
		{
			return null;
		}
	}


	public void dump()
	{
		System.out.println( "        -------------------------------" );
		for( int i = 0; i < history.size(); i++ )
		{
			if( i == index )
			{
				// The current entry is marked with ">"; entries are printed through their
				// toString.
				System.out.println( "      > " + i + " : " + history.get( i ) );
			}
			else
			{
				System.out.println( "        " + i + " : " + history.get( i ) );
			}
		}
		System.out.println( "        -------------------------------" );
	}

}

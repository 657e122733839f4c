/*
 * Holds, in static fields, the data that is parsed from a downloaded XML feed: episodes,
 * behind-the-scenes videos, in-app acts, comics, characters with per-episode descriptions, game
 * promotions, about text and update markers. Each kind of item is kept as several parallel lists,
 * so index i in every list of that kind describes the same item, as long as the filler calls the
 * matching setters once per item in the same order. Counts are stored separately from the list
 * sizes. init must run before any setter, because every list field starts as null. releaseData
 * empties part of the state and nulls it again, and it also resets the download flag in
 * XMLDownloader.
 */
package com.ec.app;

import android.util.Log;

import java.util.ArrayList;

public class XMLData
{
	/**
	 * The episode lists are parallel. Entry i of the name, release date, server date, video, lock
	 * and size lists all refer to the same episode, so one skipped setter call shifts every later
	 * entry out of step.
	 */
	private static ArrayList<String> 					episode_Name					= null;
	private static ArrayList<String>					episode_releasDate				= null;
	private static ArrayList<String>					episode_serverReleasDate		= null;
	/**
	 * This field is public, so other classes can read or change the list directly without going
	 * through the setters.
	 */
	public static ArrayList<String> 					episode_VideoName				= null;
	private static ArrayList<String> 					gamePro_VideoName				= null;
	
	/**
	 * This list is filled by the append overload of setEpisodeisLockedStatus and changed in place
	 * by the index overload. An entry can only be changed after it has been appended.
	 */
	public static ArrayList<Boolean> 					episode_isLocked				= null;
	public static ArrayList<Long> 						episode_Size					= null;

	/**
	 * The count is whatever setTotalNoOfEpisode was given, not the size of the lists. The parser
	 * has to keep the two in agreement.
	 */
	public static int 									episode_noOfEpisodes 			= 0;
	
	// Update Details
	private static int									updateCount						= 0;
	/**
	 * init does not touch this field and releaseData does not touch it either. It stays null until
	 * setUpdated_PN_IP is called, and after that it keeps its value across resets.
	 */
	private static String								updated_PN_IP_Str				= null;
	private static String								updatedEpisodeStr				= null;
	private static String 								updatedComicStr					= null;
	private static String 								updatedCharacterStr				= null;
	private static String 								updatedBTSStr					= null;
	
	// ACT INFO 
	private static int									inApp_noOfInApp					= 0;
	/**
	 * The act lists are parallel by index, in the same way as the episode lists. inApp_noOfInApp
	 * is stored separately from their sizes.
	 */
	private static ArrayList<Integer>					act_no							= null;
	private static ArrayList<String>					act_name						= null;
	private static ArrayList<String>					act_title						= null;
	public static ArrayList<String>						act_price						= null;
	public static ArrayList<String>						act_info						= null;
	
	// COMIC Details
	private static String								serverDate						= null;
	private static int 									comic_noOfComics				= 0; 
	private static String								comic_dataFileName				= null;
	private static String								comic_pageFormat				= null;
	
	private static ArrayList<Integer>					comic_no						= null;
	private static ArrayList<String>					comic_name						= null;
	private static ArrayList<String>					comic_title						= null;
	public static ArrayList<String>						comic_price						= null;
	private static ArrayList<Integer>					comic_noOfPages					= null;
	
	// Character Details 
	public static int 									character_noOfCharacters		= 0;
	private static ArrayList<String>					character_name					= null;
	private static ArrayList<String>					character_description			= null;
	private static ArrayList<String>					episode_charlinks				= null;
	/**
	 * This is one inner list per episode. A new inner list is appended only by
	 * setEpisodeCharLinkInfo, so its length always matches episode_charlinks.
	 */
	private static ArrayList<ArrayList<EpisodeDescription>>	episode_details			= null;
	
	// BehindSCN TITEL
	public static ArrayList<String> 					behindSCN_Name					= null;
	private static ArrayList<String>					behindSCN_releasDate			= null;
	private static ArrayList<String>					behindSCN_serverReleasDate		= null;
	public static ArrayList<String> 					behindSCN_VideoName				= null;
	public static int 									behindSCN_noOfbehindSCNs 		= 0;
	public static ArrayList<Boolean> 					behindSCN_isLocked				= null;
	public static ArrayList<Long> 						behindSCN_Size					= null;
	
	// Game Promotion
	private static ArrayList<String> 					gmPro_heading					= null;
	private static ArrayList<String> 					gmPro_title					= null;	
	private static ArrayList<String> 					gmPro_releasDate				= null;	
	private static ArrayList<String> 					gmPro_price						= null;
	private static ArrayList<String> 					gmPro_link						= null;	
	private static ArrayList<String> 					gmPro_description 				= null;
	/**
	 * This field is public, unlike the other game-promotion lists.
	 */
	public  static ArrayList<String>					gmPro_serverReleasDate			= null;
	private static int 									gmPro_noOfgmPromos 				= 0;
	
	// About Text
	public static ArrayList<String>						about_text						= null;
	/**
	 * Entry i gives the size paired with the about_text entry at index i. The pairing holds only
	 * if setAboutSize and setAboutText are called in step.
	 */
	public static ArrayList<Integer> 					about_text_size					= null;
	
	/**
	 * Replaces every list with a new empty one and zeroes the counts, so any data added earlier is
	 * discarded. Lists handed out earlier by getters keep their old contents. The update strings
	 * are set to "", whereas releaseData sets them to null. updated_PN_IP_Str and serverDate keep
	 * whatever value they had.
	 */
	public static void init()
	{
		episode_Name 			= new ArrayList<String>();
		episode_releasDate  	= new ArrayList<String>();
		episode_serverReleasDate= new ArrayList<String>();
		episode_VideoName 	= new ArrayList<String>();
		
		gamePro_VideoName 	= new ArrayList<String>();
		
		episode_noOfEpisodes = 0;
		episode_isLocked	= new ArrayList<Boolean>();
		episode_Size		= new ArrayList<Long>();
		
		updateCount 			= 0;	
		updatedEpisodeStr 		= "";
		updatedComicStr 		= "";
		updatedCharacterStr		= "";
		updatedBTSStr			= "";
		
		inApp_noOfInApp			= 0;
		act_no					= new ArrayList<Integer>();
		act_name				= new ArrayList<String>();
		act_title				= new ArrayList<String>();
		act_price				= new ArrayList<String>();
		act_info				= new ArrayList<String>();
		
		comic_noOfComics		= 0; 
		comic_dataFileName		= "";
		comic_pageFormat		= "";
		
		comic_no				= new ArrayList<Integer>();
		comic_name				= new ArrayList<String>();
		comic_title				= new ArrayList<String>();
		comic_price				= new ArrayList<String>();
		comic_noOfPages			= new ArrayList<Integer>();
		
		character_noOfCharacters	= 0; 
		character_name				= new ArrayList<String>();
		character_description		= new ArrayList<String>();
		episode_charlinks			= new ArrayList<String>();
		episode_details				= new ArrayList<ArrayList<EpisodeDescription>>();
		
		behindSCN_Name 			= new ArrayList<String>();
		behindSCN_releasDate  	= new ArrayList<String>();
		behindSCN_serverReleasDate= new ArrayList<String>();
		behindSCN_VideoName 	= new ArrayList<String>();
		behindSCN_noOfbehindSCNs = 0;
		behindSCN_isLocked		= new ArrayList<Boolean>();
		behindSCN_Size			= new ArrayList<Long>();
		
		gmPro_heading				= new ArrayList<String>();
		gmPro_title					= new ArrayList<String>();
		gmPro_releasDate			= new ArrayList<String>();
		gmPro_price					= new ArrayList<String>();
		gmPro_link					= new ArrayList<String>();
		gmPro_description			= new ArrayList<String>();
		gmPro_serverReleasDate		= new ArrayList<String>();
		gmPro_noOfgmPromos			= 0;
		
		about_text					= new ArrayList<String>();
		about_text_size				= new ArrayList<Integer>();
	}
	
	public static ArrayList<String> getEpisodeName()
	{
		return episode_Name;
	}
	
	/**
	 * Despite the name, this appends to the list. Two calls add two episodes; they do not
	 * overwrite one.
	 */
	public static void setEpisodeName(	String name )
	{
		episode_Name.add( name );
	}
	
	public static ArrayList<String> getEpisodeReleaseDate()
	{
		return episode_releasDate;
	}
	
	public static void setEpisodeReleaseDate( String date )
	{
		if(Constant.DEBUG)Log.i( "XMLData"," DATAXML RELEASE DATE " + date );
		episode_releasDate.add( date );
	}
	
	public static void setEpisodeServerReleasDate( String date )
	{
		if(Constant.DEBUG)Log.i( "XMLData"," SERVER RELEASE DATE " + date );
		episode_serverReleasDate.add( date );
	}
	
	public static ArrayList<String> getEpisodeServerReleasDate()
	{
		return episode_serverReleasDate;
	}
	
	public static void setEpisodeVideoName(	String video )
	{
		episode_VideoName.add( video );
	}
	
	/**
	 * The index is 0-based. A value at or beyond the number of setGameProVideoName calls throws
	 * IndexOutOfBoundsException.
	 */
	public static String getGameProVideoName( int no )
	{
		return gamePro_VideoName.get(no);
	}
	
	public static void setGameProVideoName(	String video )
	{
		gamePro_VideoName.add( video );
	}
	
	public static int getTotalNoOfEpisode()
	{
		return episode_noOfEpisodes;
	}
	
	public static void setTotalNoOfEpisode( int nos )
	{
		if(Constant.DEBUG)System.out.println( "XML DATA episode_noOfEpisodes " + nos );
		episode_noOfEpisodes = nos;
	}
	
	/**
	 * This overload appends one new lock flag per episode, in episode order.
	 */
	public static void setEpisodeisLockedStatus( boolean b )
	{
		episode_isLocked.add( b );
	}
	
	/**
	 * Replaces the flag at an existing index. The index must be below the number of appended
	 * flags, or ArrayList.set throws.
	 */
	public static void setEpisodeisLockedStatus( int index, boolean b )
	{
		episode_isLocked.set(index, b );
	}
	
	public static ArrayList<Boolean> getEpisodeisLockedStatus()
	{
		return episode_isLocked;
	}
	
	/**
	 * The stored Boolean is unboxed to a primitive boolean on return.
	 */
	public static boolean getEpisodeisLockedStatus( int index )
	{
		return episode_isLocked.get( index );
	}
	
	public static void setEpisodeSize( Long s )
	{
		episode_Size.add( s );
	}
	
	///// ACT INFO ////
	public static void setTotalNoOfInApp( int no )
	{
		inApp_noOfInApp  		= no;
	}
	
	public static int getTotalNoOfInApp()
	{
		return inApp_noOfInApp;
	}
	
	public static void setActNo( int no )
	{
		act_no.add(no);
	}
	
	public static int getActNo( int i )
	{
		return act_no.get( i );
	}
	
	public static void setActName(	String name )
	{
		act_name.add(name);
	}
	
	public static String getActName( int i )
	{
		// When DEBUG is on, this logs the whole list, not just the requested entry.
		if(Constant.DEBUG)Log.i("XMLDATA ","Title act_name " + act_name );
		return act_name.get(i);
	}
	
	public static void setActTitle(	String name )
	{
		act_title.add(name);
	}
	
	public static String getActTitle( int i )
	{
		if(Constant.DEBUG)Log.i("XMLDATA ","Title act_title " + act_title );
		return act_title.get(i);
	}
	
	public static void setActPrice(	String name )
	{
		act_price.add(name);
	}
	
	public static String getActPrice( int i )
	{
		if(Constant.DEBUG)Log.i("XMLDATA ","Title act_price " + act_price );
		return act_price.get(i);
	}
	
	public static void setActInfo(	String name )
	{
		act_info.add(name);
	}
	
	public static String getActInfo( int i )
	{
		if(Constant.DEBUG)Log.i("XMLDATA ","Title act_info " + act_info );
		return act_info.get(i);
	}
	
	
	/// COMIC INFO ////
	public static void setTotalNoOfComics( int no )
	{
		// Stores the count only. It does not size or check comic_no, comic_name or the other comic
		// lists.
		comic_noOfComics  		= no;
	}
	
	public static int getTotalNoOfComics()
	{
		return comic_noOfComics;
	}
	
	public static void setComicDataFileName( String name )
	{
		comic_dataFileName  		= name;
	}
	
	public static String getComicDataFileName()
	{
		return comic_dataFileName;
	}
		
	public static void setComicPageFormat( String format )
	{
		comic_pageFormat  		= format;
	}
	
	public static void setComicNo( int no )
	{
		comic_no.add(no);
	}
	
	/**
	 * Reads the value appended by the (i+1)-th setComicNo call.
	 */
	public static int getComicNo( int i )
	{
		return comic_no.get( i );
	}
	
	public static void setComicNoOfPages( int no )
	{
		comic_noOfPages.add(no);
	}
	
	public static int getComicNoOfPages( int i )
	{
		return comic_noOfPages.get( i );
	}
	
	public static void setComicName(	String name )
	{
		comic_name.add(name);
	}
	
	public static String getComicName( int i )
	{
		if(Constant.DEBUG)Log.i("XMLDATA ","Title" + comic_name );
		return comic_name.get(i);
	}
	
	public static void setComicTitle(	String title )
	{
		comic_title.add(title);
	}
	
	public static String getComictitle( int i )
	{
		if(Constant.DEBUG)Log.i("XMLDATA ","Title" + comic_title );
		return comic_title.get(i);
	}
	
	public static void setComicPrice(	String price )
	{
		comic_price.add(price);
	}
	
	public static String getComicPrice( int i )
	{
		return comic_price.get(i);
	}
	
	/// CHARACTER
	public static void setTotalNoOfCharacters( int no )
	{
		// Stores the count only. The character lists grow solely through their own setters.
		character_noOfCharacters  		= no;
	}
	
	public static void setCharacterName( String name )
	{
		character_name.add( name );
	}
	
	public static String getCharacterName( int i )
	{
		return character_name.get( i );
	}
	
	public static void setCharacterDescription( String description )
	{
		character_description.add( description );
	}
	
	public static String getCharacterDescription( int i )
	{
		return character_description.get( i );
	}
	
	/**
	 * Appends the link and also a new empty description list. This keeps episode_details the same
	 * length as episode_charlinks, and it is the only way a slot for setEpisodeDetailsInfo is
	 * created. It must therefore be called for an episode before that episode's details are added.
	 */
	public static void setEpisodeCharLinkInfo( String charLink )
	{
		episode_charlinks.add( charLink );
		episode_details.add( new ArrayList<EpisodeDescription>() );
		
	}
	
	public static String getEpisodeCharLinkInfo( int epNo )
	{
		// Out-of-range indexes at or above the size return "" instead of throwing. For example,
		// with 3 links stored, epNo 3 gives "". A negative epNo still throws.
		return epNo<episode_charlinks.size()?episode_charlinks.get( epNo ):"" ;
	}
	
	public static void setEpisodeDetailsInfo( int epNo, String heading, String desc )
	{
		// Here epNo is 1-based, but getEpisodeDetailInfo is 0-based. For example, after two
		// setEpisodeCharLinkInfo calls, epNo 2 adds to index 1, which getEpisodeDetailInfo(1) then
		// returns. An epNo of 0, or one above the number of links, throws.
		episode_details.get(epNo-1 ).add( new EpisodeDescription( heading, desc ));
		// When epNo is 19 and DEBUG is on, this only logs the descriptions stored for the first
		// episode (index 0). The stored data is not changed.
		if( epNo == 19 )
		{
			ArrayList<EpisodeDescription> edArray = episode_details.get( 0 );
			for( int i = 0; i< edArray.size(); i++ )
			{
				EpisodeDescription ed =  edArray.get(i );
				if(Constant.DEBUG)Log.i("XMLData ->"  , "index " + i + " H " + ed.heading + " D " + ed.desc );
			}
		}
		
	}
	
	public static ArrayList<EpisodeDescription> getEpisodeDetailInfo( int epNo )
	{
		// The index is 0-based. The debug log calls get with the same index, so a bad index throws
		// there when DEBUG is on, before the return is reached.
		if(Constant.DEBUG)Log.i("XMLData ", " EP NO " + epNo + " " + episode_details.get(epNo).toString() ); 
		return episode_details.get(epNo );
	}
	
	public static ArrayList<String> getBehindSCNName()
	{
		return behindSCN_Name;
	}
	
	/**
	 * This appends, like the episode setters. The behind-the-scenes lists stay aligned only if
	 * each video gets one call per setter.
	 */
	public static void setBehindSCNName(	String name )
	{
		behindSCN_Name.add( name );
	}
	
	public static ArrayList<String> getBehindSCNReleaseDate()
	{
		return behindSCN_releasDate;
	}
	
	public static void setBehindSCNReleaseDate( String date )
	{
		if(Constant.DEBUG)Log.i("XMLData"," DATAXML BehindSCN RELEASE DATE " + date );
		behindSCN_releasDate.add( date );
	}
	
	public static void setBehindSCNServerReleasDate( String date )
	{
		if(Constant.DEBUG)Log.i("XMLData"," SERVER BehindSCN RELEASE DATE " + date );
		behindSCN_serverReleasDate.add( date );
	}
	
	public static ArrayList<String> getBehindSCNServerReleasDate()
	{
		return behindSCN_serverReleasDate;
	}
	
	public static void setBehindSCNVideoName(	String video )
	{
		behindSCN_VideoName.add( video );
	}
	
	public static int getTotalNoOfBehindSCN()
	{
		return behindSCN_noOfbehindSCNs;
	}
	
	public static void setTotalNoOfBehindSCN( int nos )
	{
		if(Constant.DEBUG)System.out.println( "XML DATA behindSCN_noOfbehindSCNs " + nos );
		behindSCN_noOfbehindSCNs = nos;
	}
	
	public static void setBehindSCNisLockedStatus( boolean b )
	{
		behindSCN_isLocked.add( b );
	}
	
	/**
	 * Overwrites an existing flag. The index must already have been filled by the append overload.
	 */
	public static void setBehindSCNisLockedStatus( int index, boolean b )
	{
		behindSCN_isLocked.set(index, b );
	}
	
	public static boolean getBehindSCNisLockedStatus( int index )
	{
		return behindSCN_isLocked.get( index );
	}
	
	public static void setBehindSCNSize( Long s )
	{
		behindSCN_Size.add( s );
	}
	
	/**
	 * Returns the boxed Long, which is not unboxed here, so the caller receives whatever was
	 * appended, including null.
	 */
	public static Long getBehindSCNSize( int no )
	{
		return behindSCN_Size.get( no );
	}
	
	
	
	
	
	public static int getUpdateCount()
	{
		return updateCount;
	}
	
	/**
	 * A plain assignment. The count is not checked against any list.
	 */
	public static void setUpdateCount( int nos )
	{
		if(Constant.DEBUG)Log.i("XMLData","updateCount : " + nos ); 
		updateCount = nos;
	}
	
	public static String getUpdated_PN_IP()
	{
		return updated_PN_IP_Str;
	}
	
	public static void setUpdated_PN_IP( String PN_IP )
	{
		// The log prints the value being replaced, because it runs before the assignment.
		if(Constant.DEBUG)Log.i("XMLData","setUpdated_PN_IP : " + updated_PN_IP_Str ); 
		updated_PN_IP_Str = PN_IP;
	}
	
	
	
	public static String getUpdatedEpisodes()
	{
		return updatedEpisodeStr;
	}
	
	public static void setUpdatedEpisodes( String epiInfo )
	{
		// As with setUpdated_PN_IP, the log shows the previous string, not epiInfo.
		if(Constant.DEBUG)Log.i("XMLData","updatedEpisodeStr : " + updatedEpisodeStr ); 
		updatedEpisodeStr = epiInfo;
	}
	
	public static String getUpdatedComics()
	{
		return updatedComicStr;
	}
	
	public static void setUpdatedComics( String comicInfo )
	{
		if(Constant.DEBUG)Log.i("XMLData","UpdatedComics : " + comicInfo );
		updatedComicStr = comicInfo;
	}
	
	public static String getUpdatedCharacters()
	{
		return updatedCharacterStr;
	}
	
	public static void setUpdatedCharacters( String charInfo )
	{
		if(Constant.DEBUG)Log.i("XMLData","UpdatedCharacters : " + charInfo );
		updatedCharacterStr = charInfo;
	}
	
	public static String getUpdatedBehindSCNs()
	{
		return updatedBTSStr;
	}
	
	public static void setUpdatedBehindSCNs( String btsInfo )
	{
		if(Constant.DEBUG)Log.i("XMLData","UpdatedBehindSCNs : " + btsInfo );
		updatedBTSStr = btsInfo;
	}
	
	
	/**
	 * This appends. Index i pairs with the i-th setAboutText call.
	 */
	public static void setAboutSize( int size )
	{
	
		about_text_size.add( size );
	}
	
	public static void setAboutText( String text )
	{
	
		about_text.add( text );
	}
	
	public static void setGameProHeading( String heading )
	{
	
		if(Constant.DEBUG)Log.i("XMLData","GAME PRO Heading : " + heading );
		gmPro_heading.add(heading);
	}
	
	public static String getGameProHeading( int index )
	{
		if(Constant.DEBUG)Log.i("XMLData","GAME PRO Heading : " + index );
		return gmPro_heading.get(index);
	}

	/**
	 * The game-promotion lists are parallel by index. Each getter below reads the entry appended
	 * by the (index+1)-th call of its setter.
	 */
	public static void setGameProTitle( String title )
	{
	
		gmPro_title.add(title);
		if(Constant.DEBUG)Log.i("XMLData","GAME PRO Title : " + title );
	}
	
	public static String getGameProTitle( int index )
	{
		return gmPro_title.get(index );
	}
	
	public static void setGameProReleaseDate( String rdate )
	{
	
		gmPro_releasDate.add(rdate);
		if(Constant.DEBUG)Log.i("XMLData","GAME PRO RDate : " + rdate );
	}
	
	public static String getGameProReleaseDate( int index )
	{
		return gmPro_releasDate.get(index);
	}
	
	public static void setGameProPrice( String price )
	{
	
		gmPro_price.add(price);
		if(Constant.DEBUG)Log.i("XMLData","GAME PRO Price : " + price );
	}
	
	public static String getGameProPrice( int index )
	{
		return gmPro_price.get(index);
	}
	
	public static void setGameProLink( String link )
	{
	
		gmPro_link.add(link);
		if(Constant.DEBUG)Log.i("XMLData","GAME PRO Link : " + link );
	}
	
	public static String getGameProLink( int index )
	{
		return gmPro_link.get(index);
	}
	
	public static void setGameProDescribtion( String desc )
	{
	
		gmPro_description.add(desc);
		if(Constant.DEBUG)Log.i("XMLData","GAME PRO Descr : " + desc );
	}
	
	public static String getGameProDescribtion( int index )
	{
		return gmPro_description.get(index);
	}
	
	public static void setGameProServerReleaseDate( String rdate )
	{
	
		gmPro_serverReleasDate.add(rdate);
		if(Constant.DEBUG)Log.i("XMLData","GAME PRO SER RDate : " + rdate );
	}
	
	public static String getGameProServerReleaseDate( int index )
	{
		return gmPro_serverReleasDate.get(index);
	}
	
	/**
	 * Stores the page count only. The log label mentions the release date but prints this count.
	 */
	public static void setTotalNoOfGamepromotionPages( int no )
	{
	
		gmPro_noOfgmPromos = no;
		if(Constant.DEBUG)Log.i("XMLData","GAME PRO SER RDate : " + no );
	}
	
	public static int getTotalNoOfGamepromotionPages()
	{
		return gmPro_noOfgmPromos;
	}
	
	/**
	 * Empties and nulls the episode, behind-the-scenes, about and act lists. It also zeroes their
	 * counts, nulls the update strings and clears the downloader flag. The comic, character-name,
	 * character-description and game-promotion lists, their counts, and the comic file name and
	 * format are left as they were. Until init runs again, getters for the nulled lists return
	 * null and their setters throw NullPointerException. The null checks let this run twice, or
	 * before init, without throwing.
	 */
	public static void releaseData()
	{
		if( episode_Name != null )
		{	
			// clear() runs before the field is nulled, so any caller still holding the list from a
			// getter such as getEpisodeName sees it emptied rather than stale.
			episode_Name.clear();
			episode_Name = null;
		}
		
		if( episode_releasDate != null )
		{	
			episode_releasDate.clear();
			episode_releasDate = null;
		}
		
		if( episode_VideoName != null )
		{	
			episode_VideoName.clear();
			episode_VideoName = null;
		}
	
		if( gamePro_VideoName != null )
		{	
			gamePro_VideoName.clear();
			gamePro_VideoName = null;
		}
		
		if( episode_isLocked != null )
		{	
			episode_isLocked.clear();
			episode_isLocked = null;
		}
		
		if( episode_Size != null )
		{	
			episode_Size.clear();
			episode_Size = null;
		}
		
		if( episode_serverReleasDate != null )
		{	
			episode_serverReleasDate.clear();
			episode_serverReleasDate = null;
		}
		
		if( episode_charlinks != null )
		{	
			episode_charlinks.clear();
			episode_charlinks = null;
		}
		
		// clear() drops the outer list only. The inner description lists themselves are not
		// emptied.
		if( episode_details != null )
		{	
			episode_details.clear();
			episode_details = null;
		}
		
		
		if( behindSCN_Name != null )
		{	
			behindSCN_Name.clear();
			behindSCN_Name = null;
		}
		
		if( behindSCN_releasDate != null )
		{	
			behindSCN_releasDate.clear();
			behindSCN_releasDate = null;
		}
		
		if( behindSCN_VideoName != null )
		{	
			behindSCN_VideoName.clear();
			behindSCN_VideoName = null;
		}
		
		if( behindSCN_isLocked != null )
		{	
			behindSCN_isLocked.clear();
			behindSCN_isLocked = null;
		}
		
		if( behindSCN_Size != null )
		{	
			behindSCN_Size.clear();
			behindSCN_Size = null;
		}
		
		if( behindSCN_serverReleasDate != null )
		{	
			behindSCN_serverReleasDate.clear();
			behindSCN_serverReleasDate = null;
		}
		
		if( about_text != null )
		{	
			about_text.clear();
			about_text = null;
		}
		
		if( about_text_size != null )
		{	
			about_text_size.clear();
			about_text_size = null;
		}
		
		if( act_no != null )
		{	
			act_no.clear();
			act_no = null;
		}
		if( act_name != null )
		{	
			act_name.clear();
			act_name = null;
		}
		if( act_title != null )
		{	
			act_title.clear();
			act_title = null;
		}
		if( act_price != null )
		{	
			act_price.clear();
			act_price = null;
		}
		if( act_info != null )
		{	
			act_info.clear();
			act_info = null;
		}
		// The counts go back to zero to match the emptied lists. comic_noOfComics,
		// character_noOfCharacters and gmPro_noOfgmPromos are not reset here.
		inApp_noOfInApp	= 0;
		episode_noOfEpisodes = 0;
		behindSCN_noOfbehindSCNs = 0;
		
		updateCount = 0;
		// These become null here, whereas init makes them "". A caller that reads them between
		// releaseData and init gets null.
		updatedEpisodeStr = null;
		updatedComicStr = null;
		updatedCharacterStr = null;
		updatedBTSStr = null;
		
		// Resets the static flag in XMLDownloader, so the downloader's state reflects that this
		// data has been discarded.
		XMLDownloader.isXMLDownloaded = false; 
	}
}

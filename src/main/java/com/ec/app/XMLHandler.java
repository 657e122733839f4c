/*
 * Reads several kinds of XML document through SAX callbacks and copies the attributes of known
 * elements into static setters on XMLData. The fileType value chooses which set of element names
 * is recognised; with any value other than 1 to 4, nothing is stored. The startElement, characters
 * and endElement methods share the currentElement flag and the currentValue buffer, so the text
 * inside an element reaches endElement. Only endElement for episode, comic, game and scene in type
 * 1 uses that text.
 */
package com.ec.app;

import android.content.pm.PackageManager;
import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler {
	/**
	 * True from a start tag until the next end tag; characters only records text while it is set.
	 */
	private Boolean currentElement = false;

	/**
	 * Text gathered since the most recent start tag, read by endElement.
	 */
	private String currentValue = null;
	
	/**
	 * Checked on every callback, so it decides how each element is routed: 1 for the episode, act,
	 * comic, character, scene and game lists, 2 for update details, 3 for release dates, 4 for
	 * about text.
	 */
	private int fileType;
	
	/**
	 * Static and shared by every handler, and replaced by a fresh Prefs each time a handler is
	 * constructed.
	 */
	public static Prefs m_prefs;
	
	public XMLHandler(int filetype){
		fileType = filetype;
		m_prefs = new Prefs();
	}
	
	/**
	 * Lets one handler be reused for another kind of document; set it before parsing, since a
	 * change mid-parse routes the remaining elements by the new value.
	 */
	public void setFileType(int filetype){
		fileType = filetype;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		// Resetting here keeps only text after the last opened tag, so a parent's text before a
		// nested child is dropped.
		currentValue = "";
		
		String str;
		
		if(fileType == 1){
			// Matched case-sensitively, unlike most other element names here, which use
			// equalsIgnoreCase.
			if (localName.equals("episodeList")) {
				// Integer.parseInt throws NumberFormatException on a missing or non-numeric
				// attribute, which ends the parse; the same holds for every count and number
				// parsed below.
				XMLData.setTotalNoOfEpisode(Integer.parseInt(attributes.getValue("episodes")));
			}else if(localName.equalsIgnoreCase("episode")){
				XMLData.setEpisodeName(attributes.getValue("name"));
				XMLData.setEpisodeReleaseDate(attributes.getValue("releaseDate"));
			}else if(localName.equalsIgnoreCase("inAppPurchaseList")){
				str = attributes.getValue("acts");
				XMLData.setTotalNoOfInApp(Integer.parseInt(str));
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : inAppPurchase cnt", str + "");
			}else if(localName.equalsIgnoreCase("act")){
				// Each act calls each of its setters once, in document order, so the values for
				// one act arrive together before the next act starts.
				str = attributes.getValue("no");
				XMLData.setActNo(Integer.parseInt(str));
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : Act No", str + "");		
			
				str = attributes.getValue("name");
				XMLData.setActName(str);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : Act name", str + "");
			
				str = attributes.getValue("title");
				XMLData.setActTitle(str);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : Act title", str + "");
			
				str = attributes.getValue("price");
				XMLData.setActPrice(str);	
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : Act price", str + "");
			
				
				str = attributes.getValue("info");
				XMLData.setActInfo(str);	
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : Act info", str + "");
				
				
			}else if(localName.equalsIgnoreCase("comicList")){
				str = attributes.getValue("comics");
				XMLData.setTotalNoOfComics(Integer.parseInt(str));
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : comicList cnt", str + "");
			
			
				str = attributes.getValue("dataFile");
				XMLData.setComicDataFileName(str);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : comicList datafile", str + "");
			
				
				str = attributes.getValue("pageFormat");
				XMLData.setComicPageFormat(str);	
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : comicList pageFormat", str + "");
			
			}else if(localName.equalsIgnoreCase("comic")){
				str = attributes.getValue("no");
				XMLData.setComicNo(Integer.parseInt(str));
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : comic No", str + "");
			
			
				str = attributes.getValue("name");
				XMLData.setComicName(str);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : comic name", str + "");
			
			
				str = attributes.getValue("title");
				XMLData.setComicTitle(str);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : comic title", str + "");
			
				str = attributes.getValue("price");
				XMLData.setComicPrice(str);	
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : comic price", str + "");
			
			}
			else if(localName.equalsIgnoreCase("characterList")) {
				str = attributes.getValue("characters");
				XMLData.setTotalNoOfCharacters(Integer.parseInt(str));
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : characterList cnt", str + "");	
			} else if(localName.equalsIgnoreCase("character")) {
				// The number is read here only for the debug log; nothing is stored from it.
				str = attributes.getValue("no");
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : char No", str + "");	
			
				str = attributes.getValue("name");
				XMLData.setCharacterName(str);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : char name", str + "");	
			
				
				str = attributes.getValue("description");
				XMLData.setCharacterDescription(str);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : char description", str + "");	
			
			}else if(localName.equalsIgnoreCase("episodeDetailsInfo")) {
				// container element, nothing to read
			} else if(localName.equalsIgnoreCase("episodeCharLink")) {
				// The episode number must still parse as an integer, even though only the link
				// text is stored.
				int EpisodeNo = Integer.parseInt(attributes.getValue("no"));
				String CharLink = attributes.getValue("charLink");
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : charLink", " EpNO " + EpisodeNo + " CharLink " + CharLink);	
				XMLData.setEpisodeCharLinkInfo(CharLink);
			}else if(localName.equalsIgnoreCase("detail")) {
				int EpisodeNo = Integer.parseInt(attributes.getValue("no"));
				String Title = attributes.getValue("heading");
				String Desc =  attributes.getValue("description");
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : Details", " EpNO = " + EpisodeNo + " Heading = " + Title + " Desc = " + Desc);		
				// Unlike the link above, the details carry their episode number into XMLData along
				// with heading and description.
				XMLData.setEpisodeDetailsInfo(EpisodeNo, Title, Desc);
			}  else if (localName.equals("btsList")) {
				XMLData.setTotalNoOfBehindSCN(Integer.parseInt(attributes.getValue("scenes")));
			}else if(localName.equalsIgnoreCase("scene")){
				str = attributes.getValue("name");
				XMLData.setBehindSCNName(str);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : BTS", " name " + str);
				XMLData.setBehindSCNReleaseDate(attributes.getValue("releaseDate"));
			} else if (localName.equals("gamePromoList")) {
				XMLData.setTotalNoOfGamepromotionPages(Integer.parseInt(attributes.getValue("games")));
			}else if(localName.equalsIgnoreCase("game")){
				
				str = attributes.getValue("heading");
				XMLData.setGameProHeading(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " heading " +str);
				str = attributes.getValue("title");
				XMLData.setGameProTitle(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " title " +str);
				str = attributes.getValue("releaseDate");
				XMLData.setGameProReleaseDate(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " releaseDate " +str);
				str = attributes.getValue("price");
				XMLData.setGameProPrice(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " price " +str);
				str = attributes.getValue("link_and");
				XMLData.setGameProLink(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " link_and " +str);
				str =  attributes.getValue("description");				
				XMLData.setGameProDescribtion(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " description " +str);
				if(Constant.DEBUG)
				System.out.println("end of game pasrsing");
			}else if(localName.equalsIgnoreCase("about")){
				
				// An about element fills the same setters as a game element, so it is stored as
				// one more game promotion entry.
				str = attributes.getValue("heading");
				XMLData.setGameProHeading(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " heading " +str);
				str = attributes.getValue("title");
				XMLData.setGameProTitle(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " title " +str);
				str = attributes.getValue("releaseDate");
				XMLData.setGameProReleaseDate(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " releaseDate " +str);
				str = attributes.getValue("price");
				XMLData.setGameProPrice(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " price " +str);
				str = attributes.getValue("link_and");
				XMLData.setGameProLink(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " link_and " +str);
				str =  attributes.getValue("description");				
				XMLData.setGameProDescribtion(str);
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : game", " description " +str);
				if(Constant.DEBUG)
				System.out.println("end of game pasrsing");
			}
			
		}else if(fileType == 2){
			if(localName.equalsIgnoreCase("updateCount")) {
				XMLData.setUpdateCount(Integer.parseInt(attributes.getValue("count")));
			} else if(localName.equalsIgnoreCase("episodes")) {
				String details = attributes.getValue("details");
				if(Constant.DEBUG)
				System.out.println("Episode details>>" + details);
				XMLData.setUpdatedEpisodes(details);
			} else if(localName.equalsIgnoreCase("comics")) {
				XMLData.setUpdatedComics(attributes.getValue("details"));
			} else if(localName.equalsIgnoreCase("characters")) {
				XMLData.setUpdatedCharacters(attributes.getValue("details"));
			} else if(localName.equalsIgnoreCase("bts")) {
				XMLData.setUpdatedBehindSCNs(attributes.getValue("details"));
			} else if(localName.equalsIgnoreCase("pn")) {
				str = attributes.getValue("ipAddress");
				XMLData.setUpdated_PN_IP(str);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : updateCount ipAddress ", "" + str);
			}
		} else if(fileType == 3){
		// Runs for every element in a type 3 document, before any name is checked.
		if(Constant.DEBUG)
			Log.i("XMLHANDLER : ReleasedateXML epi no", "s..............");
			// Type 3 documents supply only release dates; all other attributes on these elements
			// are ignored.
			if(localName.equalsIgnoreCase("episode")){
				String epsdReDate = attributes.getValue("releaseDate");
				XMLData.setEpisodeServerReleasDate(epsdReDate);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : ReleasedateXML epi no", epsdReDate +"");
			}  else if(localName.equalsIgnoreCase("scene")){
				String epsdReDate = attributes.getValue("releaseDate");
				XMLData.setBehindSCNServerReleasDate(epsdReDate);
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : ReleasedateXML epi no", epsdReDate +"");
			} else if(localName.equalsIgnoreCase("game")){
				String epsdReDate = attributes.getValue("releaseDate");
				XMLData.setGameProServerReleaseDate(epsdReDate);
			}
		} else if(fileType == 4){
			if(localName.equalsIgnoreCase("details")){
				String size = attributes.getValue("size");
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : " + "FILE_XMLABOUT size", size + "");
				// A non-numeric size throws before the text is read, so the text is then never
				// set.
				XMLData.setAboutSize(Integer.parseInt(size));
				
				String text = attributes.getValue("text");
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : " + "FILE_XMLABOUT text", text + "");
				XMLData.setAboutText(text);
			}else if(localName.equalsIgnoreCase("version")){
				String size = attributes.getValue("size");
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : " + "FILE_XMLABOUT size", size + "");
				XMLData.setAboutSize(Integer.parseInt(size));
				
				String text = attributes.getValue("text");
				// append the installed app's version name to the text
				try {
					// Appends the installed package's version name from the MyScrollView instance;
					// for text "Version " and version name "2.1", the result is "Version 2.1".
					text = text+ MyScrollView.getInstance().getPackageManager().getPackageInfo(MyScrollView.getInstance().getPackageName(), 0).versionName;

				} catch (PackageManager.NameNotFoundException e) {
					// If the package lookup fails, the text keeps its value without the version,
					// and the parse continues.
					e.printStackTrace();
				}
				
				if(Constant.DEBUG)
				Log.i("XMLHANDLER : " + "VERSION in ABOUT ", text + "");
				XMLData.setAboutText(text);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the flag stops whitespace between a closing tag and the next opening tag from
		// being added.
		currentElement = false;
		
		if(fileType == 1){
			if(localName.equalsIgnoreCase("episode")){
				// The episode's text body becomes its video name, e.g. <episode
				// name="A">ep1.mp4</episode> yields "ep1.mp4".
				XMLData.setEpisodeVideoName(currentValue);			
			}else if(localName.equalsIgnoreCase("comic")){
				// The comic's text body must be a page count: for <comic no="3">24</comic> this
				// stores 24, while an empty body gives "" and parseInt throws.
				XMLData.setComicNoOfPages(Integer.parseInt(currentValue));			
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : comic pages", currentValue + "");
			} else if(localName.equalsIgnoreCase("game")){
				XMLData.setGameProVideoName(currentValue);		
			}
			// Checked as a separate if rather than another else-if, but since the names differ, at
			// most one branch runs for a given tag.
			if(localName.equalsIgnoreCase("scene")){
				XMLData.setBehindSCNVideoName(currentValue);		
			}
		}else if(fileType == 2){
			// In type 2 documents these end tags only log their text; their values were stored in
			// startElement.
			if(localName.equalsIgnoreCase("episodes")){
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : UPDATE episode cnt", currentValue + "");
			}else if(localName.equalsIgnoreCase("comics")){
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : UPDATE comics cnt", currentValue + "");
			}else if(localName.equalsIgnoreCase("characters")){
				if(Constant.DEBUG)
					Log.i("XMLHANDLER : UPDATE characters cnt", currentValue + "");
			}
		}
		
		// Reset after every end tag and at every start tag, so an element with no text hands "" to
		// its end handler.
		currentValue = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// the chunks of text after a start tag are joined until the next tag
		if(currentElement){
			// SAX may split one text node over several calls, e.g. "24" as "2" then "4", which
			// this concatenation rejoins as "24".
			currentValue += new String(ch, start, length);
		}
		
	}
}

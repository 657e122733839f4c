/*
 * Checks a remote update counter and, when it has grown past the stored one, downloads fresh
 * per-language data XML files into the app's private XML folder, then parses the current locale's
 * files into XMLData. execute is the entry point. It parses updateCount.xml, then calls
 * checkForUpdate to drop changed media. It downloads the seven data files and stores the new
 * count, fetches releaseDate.xml, and finally calls parseXMLFiles. State is shared through the
 * "ec" preferences (updateCount, PN_IP), the static isXMLDownloaded flag and the files/XML
 * directory. Any failure in execute ends in deleteXMLFiles, which wipes that folder and the stored
 * count so the next run downloads everything again.
 */
package com.ec.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLDownloader
{
	/**
	 * Becomes true once every download in execute has finished, before parsing starts; the catch
	 * block in execute sets it back to false.
	 */
	public static boolean isXMLDownloaded=false;
	private int errorCode=0;
	private SharedPreferences ec;
	/**
	 * Read once in the constructor and compared with the remote count; it defaults to 0 when no
	 * count is stored.
	 */
	private int updateCount;
	public XMLDownloader()
	{
		// Requires the MyScrollView instance to exist when this object is built.
		ec = MyScrollView.getInstance().getSharedPreferences("ec", Context.MODE_PRIVATE);
		this.updateCount=ec.getInt("updateCount",0);
	}
	public boolean execute()
	{
		try
		{
						
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			saxFactory.setNamespaceAware(true);
			SAXParser saxParser = saxFactory.newSAXParser();
			XMLReader xr = saxParser.getXMLReader();
			
			String path =MyScrollView.xmlUrl+"updateCount.xml";
			// Every URL here, including each file download, goes through getTokenedURL before it
			// is opened.
			path = new FileOperation().getTokenedURL(path,30);
			
			URL sourceUrl = new URL( path);
			
			XMLHandler myXMLHandler = new XMLHandler(2);
			xr.setContentHandler(myXMLHandler);
			InputStream countStream = sourceUrl.openStream();
			InputSource isource = new InputSource(countStream);
			// This count file is always read as ISO-8859-1, whatever the locale.
			isource.setEncoding("ISO-8859-1");
			xr.parse(isource);
			countStream.close();
			
			// Example: stored 3 and remote 5 triggers a refresh, while remote 3 skips it. After
			// deleteXMLFiles the stored value falls back to 0, so any positive remote count
			// refreshes.
			if(XMLData.getUpdateCount()>updateCount)
			{
				checkForUpdate();
				
				
				if(Constant.DEBUG)Log.i("XMLDownloader", "Downloading data XML errorCode"+errorCode);
				
				// The editor is committed only after all seven downloads succeed. A throw from any
				// of them jumps to the catch instead, so the old count stays and the next run
				// retries.
				SharedPreferences.Editor edit=ec.edit();
				
				
				 
		       		 downloadXMLFile(MyScrollView.xmlUrl+"data_en.xml");
		       		 downloadXMLFile(MyScrollView.xmlUrl+"data_es.xml");
		       		 downloadXMLFile(MyScrollView.xmlUrl+"data_fr.xml");
		       	 downloadXMLFile(MyScrollView.xmlUrl+"data_it.xml");
		       	 downloadXMLFile(MyScrollView.xmlUrl+"data_de.xml");
		      
		       	 downloadXMLFile(MyScrollView.xmlUrl+"data_pt.xml");
		       	 downloadXMLFile(MyScrollView.xmlUrl+"data_zh.xml");
				
				
				
				if(Constant.DEBUG)Log.i("XMLDownloader", "While Downloading data XML errorCode was "+errorCode);
				edit.putInt("updateCount", XMLData.getUpdateCount());
				edit.commit();
				MyScrollView.getInstance().isRetry=false;
			}
			
			// Fetched on every run, whether or not the count changed.
			downloadXMLFile(MyScrollView.xmlUrl+"releaseDate.xml");
			
			// Set before parsing; if parsing then fails, the catch resets it.
			isXMLDownloaded = true;
			
			// parseXMLFiles reports failure by returning false; throwing here sends that case
			// through the same cleanup as a download error.
			if(!parseXMLFiles())
				throw new SAXException("data files not parsed");
			
			// Push settings get their own try, so a failure here is only logged and execute still
			// returns true.
			try {
				
				String IP_URL=ec.getString("PN_IP", "http://push-server.example/APNS_EC_PHP/");
				
				// When the value from XMLData differs from the stored one (or from the default
				// when none is stored), it is saved and a new C2DMRegister is created.
				if(XMLData.getUpdated_PN_IP().compareTo(IP_URL)!=0){
					SharedPreferences.Editor editIP = ec.edit();
					editIP.putString("PN_IP", XMLData.getUpdated_PN_IP());
					editIP.commit();
				
					if(Constant.DEBUG)System.out.println("C2DMRegister from XMLDownloader");
					
					new C2DMRegister(MyScrollView.getInstance());
				}
			} catch (Exception e) {
				if(Constant.DEBUG)System.out.println("err in push notification registration>>"+e);
			}  
			
		}
		
		catch(Exception e)
		{
			if(Constant.DEBUG)System.out.println("XML DOWNLOADER-----------------SAX ERROR>>" + e);
			isXMLDownloaded = false;
			deleteXMLFiles();
			return false;
		}
		
		return true;
	}

	private void deleteXMLFiles() { // THIS WILL DELETE XML FILES IF NOT DOWNLOADED FULLY
		String path;
		File filedir;
		File[] list;
		path = MyScrollView.getInstance().getFilesDir().toString() + "/" + "XML" + "/";
		filedir = new File(path);
		// listFiles gives null when the folder does not exist, so the loop is skipped.
		list = filedir.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				list[i].delete();
				if(Constant.DEBUG)Log.i("XML DOWNLOADER", "DELETED DATA XML FILES AS NOT DOWNLOADED FULLY WEEK WI FI "+ i);
			}	
		}
		ec.edit().remove("updateCount").commit(); // the next online load downloads them again
	}

	private boolean downloadXMLFile(String path) throws Exception
	{
		String path_temp;
		int index;
		String fileName;
		String filePathName;
		File localToken_sdDir;
		int fileLength;
		
		
		index = path.lastIndexOf("/");
		fileName = path.substring(index + 1);
			
		// Example: a URL ending in ".../data_en.xml?t=1" gives "data_en.xml?t=1" and then
		// "data_en.xml". Because the test is index>0, a name that starts with '?' is left
		// unchanged.
		index = fileName.indexOf("?");
		if(index>0)
		{
			fileName = fileName.substring(0,index);
		}
		if(Constant.DEBUG)System.out.println("file path : "+path);
		if(Constant.DEBUG)System.out.println(" File NAme : "+fileName);
		
		filePathName=new String(MyScrollView.getInstance().getFilesDir().toString() + "/" + "XML" + "/");   
		localToken_sdDir=new File(filePathName);
		localToken_sdDir.mkdirs();
		
	 	File statusFile = new File(localToken_sdDir, fileName);
		
	 	// The old copy is removed first, because the stream below opens in append mode and would
	 	// otherwise add to it.
	 	statusFile.delete();
	 	
		 path_temp=new FileOperation().getTokenedURL(path,30);
		
		 if(Constant.DEBUG)System.out.println("path>>" + path_temp);
		 URL url = new URL(path_temp);
		 
		 HttpURLConnection urlConnection= (HttpURLConnection)  url.openConnection();
	
		urlConnection.setRequestProperty("Connection", "keep-alive");
		urlConnection.setRequestProperty("Content-Type", "multipart/form-data");
	
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		
		    urlConnection.connect();
		    
		    FileOutputStream fileOutput = new FileOutputStream(statusFile,true);

	         InputStream inputStream = urlConnection.getInputStream();

	         // The reported length is only logged; the loop reads until read returns 0 or less,
	         // with no check against it.
	         fileLength = urlConnection.getContentLength();
	         int downloadedSize = 0;

	         byte[] buffer = new byte[1024];
	         int bufferLength = 0;


		    
		    // With 1 KB reads and a 100 ms sleep each, a 200 KB file spends at least 20 seconds
		    // sleeping alone.
		    while ((bufferLength = inputStream.read(buffer) )> 0 )
	         {
	             fileOutput.write(buffer, 0, bufferLength);
	             downloadedSize += bufferLength;
	             // pause between chunks to throttle the download
	             SystemClock.sleep(100);
	         }
	         //close the output stream when complete //
	         fileOutput.close();  
	         inputStream.close();
	         // Exceptions thrown anywhere in this method propagate to execute's catch.
	         urlConnection.disconnect();
	         
	         if(Constant.DEBUG)System.out.println(" FILE DOWNLOADED"+fileLength+" "+statusFile.length());
		    
		return true;
	}
	
	/**
	 * Reuses one reader and one handler for every file, switching the handler's file type with
	 * setFileType before each later parse. Returns false on parser, SAX or IO errors.
	 */
	public boolean parseXMLFiles(){
        
        /* Get a SAXParser from the SAXPArserFactory. */
        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        saxFactory.setNamespaceAware(true);
        
        try {  
        /* Initialize the SAXParser */ 
            SAXParser saxParser = saxFactory.newSAXParser();
            XMLReader xr = saxParser.getXMLReader();
         /* Create the Handlers, XML Handler... */

        /* And set it to the XML Reader. */
        XMLHandler myXMLHandler = new XMLHandler(1);
        xr.setContentHandler(myXMLHandler);
        
        InputStream bais;
        
        
        XMLData.init();    
        // Prefers the downloaded data file for the current locale and falls back to the copy
        // bundled in assets.
        File file=new File(MyScrollView.getInstance().getFilesDir().toString() + "/" + "XML" + "/"+"data_"+MyScrollView.localeStr+".xml");
        
        if(!file.exists())
        {
        	
        	// no downloaded copy yet, fall back to the bundled asset
        	if(Constant.DEBUG)System.out.println(" !file.exists()");
        
        	bais = MyScrollView.getInstance().getAssets().open("XML" + "/" + "data_"+MyScrollView.localeStr+".xml");
        
	        InputSource isource = new InputSource(bais);
			// "zh" files are read as UTF-8 and every other locale as ISO-8859-1; every parse in
			// this method applies the same rule.
			isource.setEncoding(MyScrollView.localeStr.compareTo("zh")==0?"utf-8":"ISO-8859-1");
        	xr.parse(isource);
        	bais.close();
        }
        else
        {
     
	        if(Constant.DEBUG)System.out.println(" episodeData FILE SIZE "+file.length());	       
        //  here it is a file and not a stream
	        InputStream is = file.toURL().openStream();
	        InputSource isource = new InputSource(is);
			isource.setEncoding(MyScrollView.localeStr.compareTo("zh")==0?"utf-8":"ISO-8859-1");
        	xr.parse(isource);
        	is.close();
        }   
        
        
        // releaseDate.xml is parsed when not logged in offline, or when a retry is flagged. It is
        // read from the downloaded folder with no asset fallback.
        if(!Constant.isLoginOFFLine || Constant.isRETRY_TO_FETCH_INFO ){
        	
        	file=new File(MyScrollView.getInstance().getFilesDir().toString() + "/" + "XML" + "/"+"releaseDate.xml");
            if(Constant.DEBUG)System.out.println(" ReleaseDate FILE SIZE "+file.length());     
		    myXMLHandler.setFileType(3);
	        InputStream is = file.toURL().openStream();
	        InputSource isource = new InputSource(is);
			isource.setEncoding(MyScrollView.localeStr.compareTo("zh")==0?"utf-8":"ISO-8859-1");
        	xr.parse(isource);
        	is.close();
        	
        	try {
        		// A failure to get the server date is only logged and does not fail the parse.
        		MyScrollView.getInstance().serverDate=DateTimeUtil.getServerDateTime();
        		if(Constant.DEBUG)Log.i("XMLDOWNLOADER", "///////////////////////////////////////");
        		if(Constant.DEBUG)Log.i("XMLDOWNLOADER", "SERVER DATE : "+MyScrollView.getInstance().serverDate);
        		if(Constant.DEBUG)Log.i("XMLDOWNLOADER", "///////////////////////////////////////");
        	} catch (Exception e) {
        		if(Constant.DEBUG)Log.i("XMLDOWNLOADER", "getServerDateTime() SocketTimeoutException "+e);
        		
        	}
        	
       }
        
        
        
        
        
        
        myXMLHandler.setFileType(4);
        
        // The about file always comes from assets, never from a download.
        bais = MyScrollView.getInstance().getAssets().open("XML" + "/" + "about_"+MyScrollView.localeStr+".xml");
        InputSource isource = new InputSource(bais);
		isource.setEncoding(MyScrollView.localeStr.compareTo("zh")==0?"utf-8":"ISO-8859-1");
    	xr.parse(isource);
    	bais.close();


        // The countdown timer is rebuilt and started only after every parse above has succeeded.
        CntDownTimer.initialiseCntDownArrayList();
        MyScrollView.cntDownTimer = new CntDownTimer();
        MyScrollView.cntDownTimer.execute();
        
        if(Constant.DEBUG)System.out.println(" .................B");
       
    } catch (ParserConfigurationException e) {
        e.printStackTrace();
        return false;
    } catch (SAXException e) {
        e.printStackTrace();
        return false;
    } catch (IOException e) {
        e.printStackTrace();
        return false;
    }
        
        return true;
        }

	
	/**
	 * Takes each comma-separated id from the updated-episode and behind-the-scenes lists, resets
	 * its download info, and deletes the local mp4 so it is fetched again. Updated comics and
	 * characters are only logged. A non-numeric id makes parseInt throw, and execute's catch
	 * receives it.
	 */
	private void checkForUpdate() {
		int i;
		File file;
		if(XMLData.getUpdatedEpisodes()!=null && XMLData.getUpdatedEpisodes()!="")
		{
				if(Constant.DEBUG)System.out.println("in episode update");
				
				
				String[] episodesStr=XMLData.getUpdatedEpisodes().split(",");
				if(Constant.DEBUG)System.out.println("length>>"+episodesStr.length);
				for(i=0;i<episodesStr.length;i++)
				{
					if(Constant.DEBUG)System.out.println("no>>"+episodesStr[i]);
					
					// Empty entries are skipped. Example: "3,12," gives ids 3 and 12.
					if(!episodesStr[i].equals(""))
					{
						int epiNo=Integer.parseInt(episodesStr[i]);
							// Ids below 10 are zero-padded: 3 becomes Episode_03.mp4, and 12 stays
							// Episode_12.mp4.
							file=new File(MyScrollView.basePath+ "/" +"Episodes" + "/"+MyScrollView.localeStr+"/"+"Episode_"+(epiNo<10?("0"+epiNo):epiNo)+".mp4");
							
							// The download info is reset even when no local file exists.
							XMLHandler.m_prefs.resetEpisodeDownloadInfoOf(epiNo);
							
							if(file.isFile() && file!=null)
							{
								file.delete();
								if(Constant.DEBUG)System.out.println(" File deleted");
							}
							else
							{
								if(Constant.DEBUG)System.out.println("File cannot be deleted...");
							}
				       }
				}
		}
		
		if(XMLData.getUpdatedComics()!=null && XMLData.getUpdatedComics()!="")
		{
			if(Constant.DEBUG)System.out.println("in comic update");
		}
		
		if(XMLData.getUpdatedCharacters()!=null && XMLData.getUpdatedCharacters()!="")
		{
			if(Constant.DEBUG)System.out.println("in character update");
		}

		if(XMLData.getUpdatedBehindSCNs()!=null && XMLData.getUpdatedBehindSCNs()!="")
		{
				if(Constant.DEBUG)System.out.println("in BehindSCN update");
				
				String[] btsStr=XMLData.getUpdatedBehindSCNs().split(",");

				for(i=0;i<btsStr.length;i++)
				{
					if(!btsStr[i].equals(""))
					{
							int btsNo=Integer.parseInt(btsStr[i]);
							// Same naming rule as episodes: id 7 becomes BTS_07.mp4 under
							// BTSs/<locale>.
							file=new File(MyScrollView.basePath+ "/" +"BTSs" + "/"+MyScrollView.localeStr+"/"+"BTS_"+(btsNo<10?("0"+btsNo):btsNo)+".mp4");
							
							XMLHandler.m_prefs.resetBehindSCNDownloadInfoOf(btsNo);
							
							if(file.isFile() && file!=null)
							{
								file.delete();
								if(Constant.DEBUG)System.out.println(" File deleted");
							}
							else
							{
								if(Constant.DEBUG)System.out.println("File cannot be deleted...");
							}
				       }
				}
	    
		}
	}

	

}

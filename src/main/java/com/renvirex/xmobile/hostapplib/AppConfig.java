/*
 * Loads a fixed set of string settings from the bundled config.xml asset and exposes each one
 * through a getter. The singleton's constructor parses the whole file with a SAX handler. Each
 * element's text is collected and, when the element closes, stored in the field that matches its
 * local name. Any setting missing from the file keeps its empty string. Any exception is only
 * logged, including one from calling before HostApp.onCreate has set the app context.
 */
package com.renvirex.xmobile.hostapplib;

import android.util.Log;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppConfig {

	/**
	 * Assigned on the first getInstance call, even when parsing failed, so later calls reuse it
	 * and never re-read the file.
	 */
	private static AppConfig instance = null;
	/**
	 * Every setting starts as an empty string, so getters return "" rather than null when
	 * config.xml lacks the element.
	 */
	private String flurryKey = "";	
	private String facebookAppId = "";
	private String chartboostAppId = "";
	private String chartboostAppSignature = "";
	private String matAdvId = "";
	private String matConvKey = "";	
	private String tapjoyAppId = ""; 
	private String tapjoyAppSecret = "";
	private String backendUri = "";
	private String gcmUser = "";
	private String webViewStartPage = "";
	private String project = "";
	private String environment = "";
	private String useAdjust = "";
	private String adjustOpenToken = "";

	private AppConfig() {
		 
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Without namespace processing a parser may hand endElement an empty localName.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			sp.parse(HostApp.getAppContext().getAssets().open("config.xml"), new DefaultHandler() {
				
				 // Holds the text of the element being read. For example, with
				 // <Project>abc</Project>, startElement clears it, characters appends "abc", and
				 // endElement stores "abc".
				 StringBuilder builder;
				
				@Override
			    public void startDocument() throws SAXException {
			        super.startDocument();
			        
			        builder = new StringBuilder();
			    }
			 
			    @Override
			    public void characters(char[] ch, int start, int length) throws SAXException {
			        super.characters(ch, start, length);
			        // A parser may deliver one text node over several calls, so chunks are
			        // appended rather than assigned.
			        builder.append(ch, start, length);
			    }
			    
			    @Override
			    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			    	super.startElement(uri, localName, qName, attributes);
			    	
			    	// Clearing here keeps whitespace and text from earlier elements out of the
			    	// value. Text inside the element is not trimmed, so "<Project> abc </Project>"
			    	// stores " abc ".
			    	builder.setLength(0);
			    }
			    
			    @Override
			    public void endElement(String uri, String localName, String qName) throws SAXException {
			    	super.endElement(uri, localName, qName);
			    	
			    	// Matching is exact and case-sensitive, and "webViewStartPage" is the only
			    	// name starting in lowercase. Unknown elements are ignored. A repeated element
			    	// overwrites the earlier value.
			    	if(localName.equals("FlurryAPIKey")) {
			    		flurryKey = builder.toString();
			    	}
			    	else if(localName.equals("FacebookAppId")) {
			    		facebookAppId = builder.toString();
			    	}
			    	else if(localName.equals("ChartboostAppId")) {
			    		chartboostAppId = builder.toString();
			    	} 
			    	else if(localName.equals("ChartboostAppSignature")) {
			    		chartboostAppSignature = builder.toString();
			    	}
			    	else if(localName.equals("MatAdvId")) {
			    		matAdvId = builder.toString();
			    	}
			    	else if(localName.equals("MatConvKey")) {
			    		matConvKey = builder.toString();
			    	}
			    	else if(localName.equals("TapjoyAppId")) {
			    		tapjoyAppId = builder.toString();
			    	}
			    	else if(localName.equals("TapjoyAppSecret")) {
			    		tapjoyAppSecret = builder.toString();
			    	}
			    	else if(localName.equals("BackendUri")) {
			    		backendUri = builder.toString();
			    	}
			    	else if(localName.equals("Project")) {
			    		project = builder.toString();
		    		}
			    	else if(localName.equals("Environment")) {
			    		environment = builder.toString();
			    	}
			    	else if(localName.equals("GcmUser")) {
			    		gcmUser = builder.toString();
			    	}
			    	else if(localName.equals("webViewStartPage")) {
			    		webViewStartPage = builder.toString();
			    	}
			    	else if(localName.equals("UseAdjust")) {
			    		useAdjust = builder.toString();
			    	}
			    	else if(localName.equals("AdjustOpenToken")) {
			    		adjustOpenToken = builder.toString();
			    	}
			    }
			});
		}
		catch(Exception e) {
			// Fields filled before the failure keep their values, and the rest stay empty. A
			// missing asset, malformed XML or a null app context all end here.
			Log.e("Herold", "Could not read config.xml: " + e.getMessage());
		}
	}
	
	 public static AppConfig getInstance() {
	     if(instance == null) {
	         instance = new AppConfig();
	     }
	     return instance;
	 }
	
	 public String getFlurryKey(){
		 return flurryKey;
	 }
	 
	 public String getFacebookAppId(){
		 return facebookAppId;
	 }
		 
	 public String getChartboostAppId(){
		 return chartboostAppId;
	 }

	 public String getChartboostAppSignature(){
		 return chartboostAppSignature;
	 }
	 
	 public String getMATAdvId() {
		 return matAdvId;
	 }
	 
	 public String getMATConvKey() {
		 return matConvKey;
	 }
	 
	 public String getTapjoyAppId() {
		 return tapjoyAppId;
	 }

	 /**
	  * Returns the value of the TapjoyAppSecret element.
	  */
	 public String getTapjoySecretKey() {
		 return tapjoyAppSecret;
	 }

	 public String getBackendUri() {
		return backendUri;
	 }

	 public String getProject() {
		return project;
	 }
	 
	 public String getEnvironment() {
		return environment;
	 }
	 
	 public String getGcmUser() {
		return gcmUser;
	 }
	 
	 public String getWebViewStartPage() {
		return webViewStartPage;
	 }

	 /**
	  * Returns the raw element text, not a boolean, so callers decide what counts as enabled.
	  */
	 public String getUseAdjust() {
			return useAdjust;
		 }
	 
	 public String getAdjustOpenToken() {
		return adjustOpenToken;
	 }
}

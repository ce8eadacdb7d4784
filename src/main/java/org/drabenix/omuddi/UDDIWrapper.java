/*
 * Wraps a uddi4j UDDIProxy to query and publish to a UDDI registry whose URLs and credentials come
 * from a RegistryConfig. The constructor copies the settings and points the proxy at them.
 * authenticate must succeed before any delete call, or that call throws NotAuthenticatedException.
 * Each find method calls the proxy with maxRows 0, stores the response's truncated flag in one
 * shared field read through isResultTruncated, and returns the returned info vector. Detail and
 * delete calls copy the given keys into a Vector for the proxy.
 */
package org.drabenix.omuddi;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.Name;
import org.uddi4j.response.AuthToken;
import org.uddi4j.response.BusinessList;
import org.uddi4j.response.DispositionReport;
import org.uddi4j.response.RelatedBusinessesList;
import org.uddi4j.response.ServiceList;
import org.uddi4j.response.TModelList;
import org.uddi4j.transport.TransportException;
import org.uddi4j.util.FindQualifier;
import org.uddi4j.util.FindQualifiers;

public class UDDIWrapper {
	private UDDIProxy proxy;
	private String inquiryURL;
	private String publishURL;
	private String username;
	private String pwd;
	private AuthToken authToken;
	/**
	 * Only authenticate sets this to true, and nothing sets it back to false.
	 */
	private boolean authenticated = false;
	/**
	 * Each find call overwrites this, so it describes only the most recent search.
	 */
	private boolean truncatedResults = false;
	/**
	 * Wrapped in synchronizedList so that single add or get calls on the shared list are
	 * synchronized.
	 */
	public static List errStream = Collections.synchronizedList(new ArrayList());

	static {
		// Runs once when the class loads, so uddi4j logging is enabled before any proxy in this
		// class is built.
		System.setProperty("org.uddi4j.logEnabled", "true");
	}
	
	public boolean isResultTruncated() { return truncatedResults; }
	public boolean isAuthenticated() { return authenticated; }
	
	public UDDIWrapper(RegistryConfig config) throws MalformedURLException {
		proxy = new UDDIProxy();
		inquiryURL = config.getInquiryURL();
		publishURL = config.getPublishURL();
		username = config.getUsername();
		pwd = config.getPwd();
		setupConnection();
	}
	
	private void setupConnection() throws MalformedURLException {
		proxy.setInquiryURL( inquiryURL );
		// A null or empty publish URL leaves the proxy without one, which limits it to inquiry
		// calls.
		if( publishURL != null && !publishURL.equals("") ) proxy.setPublishURL( publishURL );
	}
	
	public void authenticate() throws UDDIException, TransportException {
		// If get_authToken throws, authenticated stays false. The stored token supplies the
		// authInfo string for the delete calls.
		authToken = proxy.get_authToken(username, pwd);
		authenticated = true;
	}
	
	public DispositionReport deleteBusinesses(Collection keys) throws UDDIException, TransportException, NotAuthenticatedException {
		// This guard is needed because authToken stays null until authenticate succeeds.
		if( !isAuthenticated() ) throw new NotAuthenticatedException();
		return proxy.delete_business( authToken.getAuthInfoString(), new Vector(keys) );
	}
	
	public DispositionReport deleteServices(Collection keys) throws UDDIException, TransportException, NotAuthenticatedException {
		if( !isAuthenticated() ) throw new NotAuthenticatedException();
		return proxy.delete_service( authToken.getAuthInfoString(), new Vector(keys) );
	}
	
	public DispositionReport deleteTModels(Collection keys) throws UDDIException, TransportException, NotAuthenticatedException {
		if( !isAuthenticated() ) throw new NotAuthenticatedException();
		return proxy.delete_tModel( authToken.getAuthInfoString(), new Vector(keys) );
	}
	
	public Collection findRelatedBusinesses(String key) throws UDDIException, TransportException, MalformedURLException {
		// Only the business key is given, with null for the other arguments and 0 for maxRows.
		RelatedBusinessesList rbl = proxy.find_relatedBusinesses(key, null, null, 0);
		truncatedResults = rbl.getTruncatedBoolean();
		// Returns null when the registry sends no related-business infos. The other find methods
		// have no such check.
		if( rbl.getRelatedBusinessInfos() == null || rbl.getRelatedBusinessInfos().getRelatedBusinessInfoVector() == null ) return null;
		else return rbl.getRelatedBusinessInfos().getRelatedBusinessInfoVector();
	}
	
	public Collection findBusiness(QueryFilter qf) throws UDDIException, TransportException, MalformedURLException {
		if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("findBusiness start");
		FindQualifiers qualifiers = new FindQualifiers();
		// An empty qualifier vector sends no find qualifiers, so this search does not ask for
		// case-sensitive matching.
		qualifiers.setFindQualifierVector(new Vector());
		if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("before find_business");
		BusinessList bl = null;
		try {
			bl = proxy.find_business(qf.getNames(), qf.getDiscoveryURLs(), qf.getIdentifiers(), qf.getCategories(), qf.getTModelKeys(), qualifiers, 0);
		}
		catch (Exception e) {
			if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("Exception - " + e.getMessage() + e.toString());
			// Logs and rethrows the same exception. The precise-rethrow rule lets this compile
			// because the try block throws only exceptions the method declares.
			throw e;
		}
		if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("find_business complete");
		truncatedResults = bl.getTruncatedBoolean();
		// The truncated flag must be read here, before returning, because a later find call would
		// overwrite it.
		return bl.getBusinessInfos().getBusinessInfoVector();
	}
	
	public Collection getBusinessDetail(Collection keys) throws UDDIException, TransportException, MalformedURLException {
		// Returns the extended business entities for the keys. The caller's collection is copied
		// into a Vector because the proxy takes one.
		return proxy.get_businessDetailExt(new Vector(keys)).getBusinessEntityExtVector();
	}
	
	public Collection getServiceDetail(Collection keys) throws UDDIException, TransportException, MalformedURLException {
		return proxy.get_serviceDetail(new Vector(keys)).getBusinessServiceVector();
	}
	
	public Collection getTModelDetail(Collection keys) throws UDDIException, TransportException, MalformedURLException {
		return proxy.get_tModelDetail(new Vector(keys)).getTModelVector();
	}
	
	public Collection findService(QueryFilter qf) throws UDDIException, TransportException, MalformedURLException {
		FindQualifiers qualifiers = new FindQualifiers();
		Vector vector = new Vector();
		// Asks the registry to match names case-sensitively, and findTModel does the same.
		vector.add( new FindQualifier("caseSensitiveMatch") );
		qualifiers.setFindQualifierVector( vector );
		// The filter's business key limits the search to that business's services.
		ServiceList sl = proxy.find_service( qf.getBusinessKey(), qf.getNames(), qf.getCategories(), qf.getTModelKeys(), qualifiers, 0 );
		truncatedResults = sl.getTruncatedBoolean();
		return sl.getServiceInfos().getServiceInfoVector();
	}
	
	public Collection findTModel(QueryFilter qf) throws UDDIException, TransportException, MalformedURLException {
		// only the first name of the filter is used for the tModel search
		String name = null;
		// Only a null vector counts as no names. An empty vector makes firstElement throw
		// NoSuchElementException.
		Vector names = qf.getNames();
		// With no names, the search runs with a null name.
		if( names != null ) name = ((Name)names.firstElement()).getText();
		FindQualifiers qualifiers = new FindQualifiers();
		Vector vector = new Vector();
		vector.add( new FindQualifier("caseSensitiveMatch") );
		qualifiers.setFindQualifierVector( vector );
		// find_tModel takes a single name string, which is why the Name list was reduced to its
		// first entry's text.
		TModelList tml = proxy.find_tModel(name, qf.getCategories(), qf.getIdentifiers(), qualifiers, 0);
		truncatedResults = tml.getTruncatedBoolean();
		return tml.getTModelInfos().getTModelInfoVector();
	}
}

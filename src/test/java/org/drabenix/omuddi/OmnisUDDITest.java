/*
 * Drives OmnisUDDI end to end against a local registry server that reads registry.xml and keeps
 * its entries in memory. Setup loads the native host library first, then starts the server on a
 * free port and creates one OmnisUDDI that every test shares. Before each test, chooseRegistry
 * points that instance back at the shared server. Most tests compare the tagged string that
 * uddiSearch returns with the constants below. Others inspect the static results and success flag
 * that RegistryActionController keeps from the last search, or call UDDIWrapper directly.
 */
package org.drabenix.omuddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.uddi4j.UDDIException;
import org.uddi4j.transport.TransportException;

import com.sun.net.httpserver.HttpServer;

import registry.RegistryServer;

/**
 * Runs the plug-in as the host joins it: the host's callbacks (stubs/omnis) are loaded, the
 * registry stand-in (stubs/registry) serves the shipped data on 127.0.0.1, and each search goes
 * through OmnisUDDI.uddiSearch.
 */
public class OmnisUDDITest {
	/**
	 * Each server this class starts parses this file again, so each server holds its own fresh
	 * copy of the same entries.
	 */
	static final String DATA = "stubs/registry/registry.xml";
	/**
	 * Expected flattened form of one business: one tag per entity, nested business, contact,
	 * service, binding, tModel, with Key=Value; fields. Registry=Local is the name that
	 * chooseRegistry gives.
	 */
	static final String ACME_BOOKS = "<BUSINESS>Registry=Local;Id=b1000000-0000-4000-8000-000000000001;Name=Acme Books;Description=Books by mail order;"
			+ "<CONTACT>Name=Jane Doe;UseType=Sales;Email=jane@acme.example (work);Phone=+44 20 7946 0001 (office);</CONTACT>"
			+ "<SERVICE>Id=5e000000-0000-4000-8000-000000000011;Name=Order Books;Description=Place book orders;"
			+ "<BINDING>Id=b7000000-0000-4000-8000-000000000111;Description=SOAP endpoint;AccessPoint=http://acme.example/books/order;"
			+ "<TMODEL>Id=uuid:70000000-0000-4000-8000-000000000001;Name=Acme Order Interface;Description=Placing orders;OverviewDoc URL=http://acme.example/wsdl/order.wsdl;</TMODEL>"
			+ "</BINDING></SERVICE></BUSINESS>";
	/**
	 * Travel has two services whose bindings use different tModels, so a tModel search can list
	 * this business once for each tModel.
	 */
	static final String ACME_TRAVEL = "<BUSINESS>Registry=Local;Id=b2000000-0000-4000-8000-000000000002;Name=Acme Travel;Description=Tickets and trips;"
			+ "<CONTACT>Name=John Smith;UseType=Support;Email=john@acme.example (work);Phone=+44 20 7946 0002 (office);</CONTACT>"
			+ "<SERVICE>Id=5e000000-0000-4000-8000-000000000021;Name=Order Tickets;Description=Buy train tickets;"
			+ "<BINDING>Id=b7000000-0000-4000-8000-000000000211;Description=SOAP endpoint;AccessPoint=http://acme.example/travel/order;"
			+ "<TMODEL>Id=uuid:70000000-0000-4000-8000-000000000001;Name=Acme Order Interface;Description=Placing orders;OverviewDoc URL=http://acme.example/wsdl/order.wsdl;</TMODEL>"
			+ "</BINDING></SERVICE>"
			+ "<SERVICE>Id=5e000000-0000-4000-8000-000000000022;Name=Reserve Trip;Description=Reserve a holiday;"
			+ "<BINDING>Id=b7000000-0000-4000-8000-000000000221;Description=SOAP endpoint;AccessPoint=http://acme.example/travel/reserve;"
			+ "<TMODEL>Id=uuid:70000000-0000-4000-8000-000000000002;Name=Acme Booking Interface;Description=Reserving trips;OverviewDoc URL=http://acme.example/wsdl/booking.wsdl;</TMODEL>"
			+ "</BINDING></SERVICE></BUSINESS>";
	static final String HARBOUR_KEY = "b3000000-0000-4000-8000-000000000003";
	static final String HARBOUR_FREIGHT = "<BUSINESS>Registry=Local;Id=" + HARBOUR_KEY + ";Name=Harbour Freight;Description=Sea freight;"
			+ "<CONTACT>Name=Anna Berg;UseType=Operations;Email=anna@harbour.example (work);Phone=+31 10 555 0100 (office);</CONTACT>"
			+ "<SERVICE>Id=5e000000-0000-4000-8000-000000000031;Name=Track Shipment;Description=Where a shipment is;"
			+ "<BINDING>Id=b7000000-0000-4000-8000-000000000311;Description=SOAP endpoint;AccessPoint=http://harbour.example/track;"
			+ "<TMODEL>Id=uuid:70000000-0000-4000-8000-000000000003;Name=Harbour Tracking Interface;Description=Tracking shipments;OverviewDoc URL=http://harbour.example/wsdl/track.wsdl;</TMODEL>"
			+ "</BINDING></SERVICE></BUSINESS>";

	static HttpServer registry;
	static String url;
	static OmnisUDDI uddi;

	@BeforeClass
	public static void startHostAndRegistry() throws Exception {
		// System.load takes an absolute path, and the library is loaded before any OmnisUDDI is
		// created.
		System.load(new File("target/libomnishost.so").getAbsolutePath());
		OmnisUDDI.smThreadLogging = true;
		// Port 0 lets the system pick a free port, which the next line reads back; the server
		// answers on any path, so /uddi is only a label.
		registry = RegistryServer.start(0, DATA);
		url = "http://127.0.0.1:" + registry.getAddress().getPort() + "/uddi";
		uddi = new OmnisUDDI();
	}

	@AfterClass
	public static void stopRegistry() {
		registry.stop(0);
	}

	@Before
	public void chooseRegistry() {
		// Several tests point the shared instance at another server or other credentials, so each
		// test starts again from the shared server with the "empty" login.
		uddi.setRegistry("Local", url, url, "empty", "empty");
	}

	private static String search(int queryType, String findItem, String s1, String s2, String s3) {
		return uddi.uddiSearch(queryType, findItem, s1, s2, s3);
	}

	@Test
	public void businessSearchByName() {
		// Lower-case "harbour" still finds Harbour Freight, because the server matches names from
		// the start and ignores case unless a caseSensitiveMatch qualifier is sent.
		assertEquals(HARBOUR_FREIGHT, search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "harbour", "empty", "empty"));
		// a search that throws before its query gives "", not the results of the one before
		assertEquals("", search(OmnisUDDI.FIND_BUSINESS, null, "harbour", "empty", "empty"));
	}

	@Test
	public void contactAddressKeepsItsUseType() {
		search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Acme Books", "empty", "empty");
		UDDIEntity business = (UDDIEntity) RegistryActionController.getResults().iterator().next();
		// ACME_BOOKS carries no address, so the address and its use type are checked here, on the
		// entity tree four first-child steps below the business, rather than in the string.
		UDDIEntity address = business.getChild(0).getChild(0).getChild(0).getChild(0);
		assertEquals("head office", ((Object[]) address.getDetailData().iterator().next())[1]);
	}

	@Test
	public void serviceSearchGivesTheOwningBusinesses() {
		// "Order" matches the services Order Books and Order Tickets; each hit brings its whole
		// owning business, so ACME_TRAVEL still includes Reserve Trip.
		assertEquals(ACME_BOOKS + ACME_TRAVEL, search(OmnisUDDI.FIND_SERVICE, OmnisUDDI.name, "Order", "empty", "empty"));
	}

	@Test
	public void tModelSearchGivesTheBusinessesOfEachTModel() {
		// Worked case: "Acme" matches two tModels. The order interface is used by Books and
		// Travel, and the booking interface by Travel alone, which gives Books, Travel, Travel,
		// with repeats kept.
		assertEquals(ACME_BOOKS + ACME_TRAVEL + ACME_TRAVEL, search(OmnisUDDI.FIND_TMODEL, OmnisUDDI.name, "Acme", "empty", "empty"));
	}

	@Test
	public void keyLookup() {
		assertEquals(HARBOUR_FREIGHT, search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.businessKey, HARBOUR_KEY, "empty", "empty"));
	}

	@Test
	public void identifierAndCategorySearches() {
		assertEquals(ACME_BOOKS + ACME_TRAVEL, search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.identifier,
				"uuid:70000000-0000-4000-8000-000000000004", "ACME-HOLDINGS", "empty"));
		assertEquals(ACME_BOOKS + ACME_TRAVEL, search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.category,
				"uuid:4E49A8D6-D5A2-4FC2-93A0-0411D8D19E88", "United Kingdom", "GB"));
		assertEquals(HARBOUR_FREIGHT, search(OmnisUDDI.FIND_SERVICE, OmnisUDDI.category,
				"uuid:70000000-0000-4000-8000-000000000005", "Tracking", "tracking"));
	}

	@Test
	public void tModelSearchByCategoryHasNoName() {
		// With no name given, every tModel classified wsdlSpec is found, and each is listed with
		// the businesses that use it: Books and Travel, then Travel, then Harbour Freight.
		assertEquals(ACME_BOOKS + ACME_TRAVEL + ACME_TRAVEL + HARBOUR_FREIGHT, search(OmnisUDDI.FIND_TMODEL, OmnisUDDI.category,
				"uuid:C1ACF26D-9672-4404-9D70-39B756E62AB4", "uddi-org:types", "wsdlSpec"));
	}

	@Test
	public void discoveryURLAndAllInstances() {
		assertEquals(ACME_BOOKS + ACME_TRAVEL, search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.discoveryURL, "http://acme.example/uddi", "empty", "empty"));
		assertEquals(ACME_BOOKS + ACME_TRAVEL + HARBOUR_FREIGHT, search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.all, "empty", "empty", "empty"));
	}

	@Test
	public void cancelAbandonsTheSearch() {
		// Cleared in finally so that the cancel setting cannot leak into later tests; while it is
		// set, a search that would find two businesses is expected to give "".
		System.setProperty("omnis.cancel", "Found 1 Business");
		try {
			assertEquals("", search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Acme", "empty", "empty"));
		} finally {
			System.clearProperty("omnis.cancel");
		}
	}

	@Test
	public void unknownKeyIsARegistryFault() {
		// The server answers an unknown key with an E_invalidKeyPassed fault, which is expected to
		// give "", a failed status and no results.
		assertEquals("", search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.businessKey, "no-such-key", "empty", "empty"));
		assertFalse(RegistryActionController.isSuccess());
		assertTrue(RegistryActionController.getResults().isEmpty());
	}

	@Test
	public void publishDeletesABusiness() throws Exception {
		// This test uses a server of its own, because the delete removes the business from that
		// server's in-memory data and would change the shared server's answers for later tests.
		HttpServer own = RegistryServer.start(0, DATA);
		try {
			String ownUrl = "http://127.0.0.1:" + own.getAddress().getPort() + "/uddi";
			uddi.setRegistry("Local", ownUrl, ownUrl, "publisher", "secret");
			UDDIWrapper wrapper = new UDDIWrapper(OmnisUDDI.getRegistry());
			// authenticate must come first; deleteWithoutAuthenticate expects the delete to be
			// refused without it.
			wrapper.authenticate();
			assertTrue(wrapper.deleteBusinesses(Arrays.asList(HARBOUR_KEY)).success());
			// After the delete, the search finds nothing but still counts as a success, unlike the
			// fault in unknownKeyIsARegistryFault.
			assertEquals("", search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Harbour", "empty", "empty"));
			assertTrue(RegistryActionController.isSuccess());
		} finally {
			own.stop(0);
		}
	}

	@Test(expected = NotAuthenticatedException.class)
	public void deleteWithoutAuthenticate() throws Exception {
		uddi.setRegistry("Local", url, url, "publisher", "secret");
		new UDDIWrapper(OmnisUDDI.getRegistry()).deleteBusinesses(Arrays.asList(HARBOUR_KEY));
	}

	@Test(expected = TransportException.class)
	public void businessSearchPassesOnATransportError() throws Exception {
		// Starting a server and stopping it at once leaves a port with nothing listening, so the
		// call fails in transport rather than with a registry fault.
		HttpServer gone = RegistryServer.start(0, DATA);
		gone.stop(0);
		String goneUrl = "http://127.0.0.1:" + gone.getAddress().getPort() + "/uddi";
		uddi.setRegistry("Local", goneUrl, goneUrl, "empty", "empty");
		QueryFilter qf = new QueryFilter();
		qf.addName("Acme", null);
		new UDDIWrapper(OmnisUDDI.getRegistry()).findBusiness(qf);
	}

	@Test(expected = UDDIException.class)
	public void wrongPassword() throws Exception {
		// The server finds no publisher with this userID and cred pair and faults with
		// E_unknownUser.
		uddi.setRegistry("Local", url, url, "publisher", "wrong");
		new UDDIWrapper(OmnisUDDI.getRegistry()).authenticate();
	}

	@Test
	public void studioPathIsShared() {
		// The path is set through a fresh instance and read through the static getter, so it is
		// shared across instances.
		new OmnisUDDI().setStudioPath("/studio");
		assertEquals("/studio", OmnisUDDI.getStudioPath());
	}

	@Test
	public void debugLoggingPrintsEachStep() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			uddi.test("Studio");
		} finally {
			System.setOut(out);
		}
		// Line separators are normalised so that the expected text holds on any platform.
		assertEquals("test\n  name = Studio\n", printed.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void debugRunSearchesTheRegistryOfTheSetting() {
		// Points the debug run at the local server, and is cleared afterwards so that other tests
		// see no such setting.
		System.setProperty("omuddi.inquiryURL", url);
		try {
			OmnisUDDI.main(new String[0]);
		} finally {
			System.clearProperty("omuddi.inquiryURL");
		}
		assertEquals("Microsoft", OmnisUDDI.getRegistry().getName());
		assertTrue(RegistryActionController.isSuccess());
	}
}

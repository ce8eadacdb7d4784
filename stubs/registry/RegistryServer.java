/*
 * Stand-in for a UDDI v2 registry, for running and testing the plug-in where no registry can be
 * had. It serves, on 127.0.0.1, the businesses, tModels, publisher assertions and publishers of an
 * XML data file, kept in memory, and answers over SOAP 1.1 the inquiry and publish operations that
 * org.drabenix.omuddi.UDDIWrapper sends, on every path of its port.
 *
 *   java stubs/registry/RegistryServer.java PORT DATAFILE
 */
package registry;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class RegistryServer implements HttpHandler {
	static final String UDDI = "urn:uddi-org:api_v2";
	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	/** A UDDI error, answered as a SOAP Fault whose detail holds a dispositionReport. */
	static class Fault extends Exception {
		final String errno, errCode;
		Fault(String errno, String errCode, String message) {
			super(message);
			this.errno = errno;
			this.errCode = errCode;
		}
	}

	private final Element data;
	private final Set<String> authTokens = new HashSet<>();

	RegistryServer(Element data) {
		this.data = data;
	}

	public static HttpServer start(int port, String dataFile) throws Exception {
		Element data;
		try (InputStream in = new FileInputStream(dataFile)) {
			data = parse(in).getDocumentElement();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new RegistryServer(data));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("UDDI v2 registry stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			Document doc = parse(exchange.getRequestBody());
			Element body = (Element) doc.getElementsByTagNameNS(SOAP, "Body").item(0);
			Element request = null;
			for (Node n = body.getFirstChild(); n != null && request == null; n = n.getNextSibling())
				if (n instanceof Element) request = (Element) n;
			int status = 200;
			Element answer;
			try {
				answer = answer(request, doc);
			} catch (Fault f) {
				status = 500;
				answer = fault(doc, f);
			}
			Element envelope = doc.createElementNS(SOAP, "SOAP-ENV:Envelope");
			envelope.appendChild(doc.createElementNS(SOAP, "SOAP-ENV:Body")).appendChild(answer);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(envelope), new StreamResult(out));
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, out.size());
			exchange.getResponseBody().write(out.toByteArray());
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
		}
		exchange.close();
	}

	private Element answer(Element request, Document doc) throws Fault {
		String operation = request.getLocalName();
		switch (operation) {
		case "find_business": {
			Element list = result(doc, "businessList"), infos = add(list, "businessInfos");
			for (Element business : all(data, "businessEntity"))
				if (matches(request, business) && matchesURLs(child(request, "discoveryURLs"), business)
						&& matchesAny(child(request, "identifierBag"), child(business, "identifierBag"))) {
					Element info = add(infos, "businessInfo");
					info.setAttribute("businessKey", business.getAttribute("businessKey"));
					copy(business, info, "name", "description");
					Element serviceInfos = add(info, "serviceInfos");
					for (Element service : all(business, "businessService"))
						serviceInfo(add(serviceInfos, "serviceInfo"), service);
				}
			return list;
		}
		case "find_service": {
			Element list = result(doc, "serviceList"), infos = add(list, "serviceInfos");
			String businessKey = text(child(request, "businessKey"));
			for (Element service : all(data, "businessService"))
				if ((businessKey == null || businessKey.equalsIgnoreCase(service.getAttribute("businessKey")))
						&& matches(request, service))
					serviceInfo(add(infos, "serviceInfo"), service);
			return list;
		}
		case "find_tModel": {
			Element list = result(doc, "tModelList"), infos = add(list, "tModelInfos");
			for (Element tModel : all(data, "tModel"))
				if (matches(request, tModel)
						&& matchesAny(child(request, "identifierBag"), child(tModel, "identifierBag"))) {
					Element info = add(infos, "tModelInfo");
					info.setAttribute("tModelKey", tModel.getAttribute("tModelKey"));
					copy(tModel, info, "name");
				}
			return list;
		}
		case "get_businessDetailExt": {
			Element detail = result(doc, "businessDetailExt");
			for (Element key : children(request, "businessKey"))
				add(detail, "businessEntityExt").appendChild(doc.importNode(get("businessEntity", "businessKey", text(key)), true));
			return detail;
		}
		case "get_serviceDetail":
			return details(request, result(doc, "serviceDetail"), "businessService", "serviceKey");
		case "get_tModelDetail":
			return details(request, result(doc, "tModelDetail"), "tModel", "tModelKey");
		case "find_relatedBusinesses": {
			Element list = result(doc, "relatedBusinessesList");
			String key = text(child(request, "businessKey"));
			add(list, "businessKey").setTextContent(key);
			Element infos = add(list, "relatedBusinessInfos");
			// Each publisherAssertion in the data counts as a relationship here, whereas a UDDI v2
			// registry reports only relationships asserted by the publishers of both businesses.
			for (Element assertion : all(data, "publisherAssertion")) {
				String from = text(child(assertion, "fromKey")), to = text(child(assertion, "toKey"));
				// direction names the side of the assertion on which the related business stands
				String direction = key.equalsIgnoreCase(from) ? "toKey" : key.equalsIgnoreCase(to) ? "fromKey" : null;
				Element related = direction == null ? null : find("businessEntity", "businessKey", direction.equals("toKey") ? to : from);
				if (related == null) continue;
				Element info = add(infos, "relatedBusinessInfo");
				add(info, "businessKey").setTextContent(related.getAttribute("businessKey"));
				copy(related, info, "name", "description");
				Element shared = add(info, "sharedRelationships");
				shared.setAttribute("direction", direction);
				copy(assertion, shared, "keyedReference");
			}
			return list;
		}
		case "get_authToken":
			for (Element publisher : all(data, "publisher"))
				if (publisher.getAttribute("userID").equals(request.getAttribute("userID"))
						&& publisher.getAttribute("cred").equals(request.getAttribute("cred"))) {
					String token = "authToken:" + UUID.randomUUID();
					authTokens.add(token);
					Element authToken = result(doc, "authToken");
					add(authToken, "authInfo").setTextContent(token);
					return authToken;
				}
			throw new Fault("10150", "E_unknownUser", "The user ID and password pair is not known");
		case "delete_business":
			return delete(request, doc, "businessEntity", "businessKey");
		case "delete_service":
			return delete(request, doc, "businessService", "serviceKey");
		case "delete_tModel":
			// The tModel is removed outright here, while a UDDI v2 registry only hides a deleted
			// tModel from find_tModel and still returns it from get_tModelDetail.
			return delete(request, doc, "tModel", "tModelKey");
		default:
			// Every other operation faults with E_unsupported here, including save_business,
			// save_service, save_tModel, discard_authToken and get_registeredInfo, which a UDDI v2
			// registry carries out.
			throw new Fault("10050", "E_unsupported", operation + " is not supported");
		}
	}

	/** The names, categoryBag and tModelBag of a find request, each when it is given, all hold. */
	private boolean matches(Element request, Element entity) {
		boolean caseSensitive = false;
		// Only caseSensitiveMatch is read here; qualifiers such as exactNameMatch, sortByName,
		// orAllKeys or andAllKeys are ignored, whereas a UDDI v2 registry applies them to change
		// matching and order.
		for (Element qualifier : all(request, "findQualifier"))
			caseSensitive |= "caseSensitiveMatch".equals(text(qualifier));
		List<Element> names = children(request, "name");
		boolean nameFound = names.isEmpty();
		for (Element name : names)
			for (Element own : children(entity, "name"))
				nameFound |= like(text(name), text(own), caseSensitive)
						&& (name.getAttribute("xml:lang").isEmpty() || name.getAttribute("xml:lang").equalsIgnoreCase(own.getAttribute("xml:lang")));
		if (!nameFound) return false;
		Element categories = child(request, "categoryBag");
		if (categories != null)
			for (Element wanted : children(categories, "keyedReference")) {
				boolean found = false;
				for (Element own : children(child(entity, "categoryBag"), "keyedReference"))
					found |= own.getAttribute("keyValue").equals(wanted.getAttribute("keyValue"))
							&& (wanted.getAttribute("tModelKey").isEmpty()
									? own.getAttribute("keyName").equals(wanted.getAttribute("keyName"))
									: own.getAttribute("tModelKey").equalsIgnoreCase(wanted.getAttribute("tModelKey")));
				if (!found) return false;
			}
		Element tModels = child(request, "tModelBag");
		if (tModels != null)
			for (Element wanted : children(tModels, "tModelKey")) {
				boolean found = false;
				for (Element instance : all(entity, "tModelInstanceInfo"))
					found |= instance.getAttribute("tModelKey").equalsIgnoreCase(text(wanted));
				if (!found) return false;
			}
		return true;
	}

	/** Leftmost match of a name pattern, in which % stands for any run of characters. */
	static boolean like(String pattern, String value, boolean caseSensitive) {
		StringBuilder regex = new StringBuilder();
		for (String part : pattern.split("%", -1))
			regex.append(Pattern.quote(part)).append(".*");
		int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		return Pattern.compile(regex.toString(), flags | Pattern.DOTALL).matcher(value).matches();
	}

	/** An identifierBag matches when any of its references has an equal tModelKey and keyValue. */
	private static boolean matchesAny(Element wanted, Element own) {
		if (wanted == null) return true;
		for (Element w : children(wanted, "keyedReference"))
			for (Element o : children(own, "keyedReference"))
				if (o.getAttribute("tModelKey").equalsIgnoreCase(w.getAttribute("tModelKey"))
						&& o.getAttribute("keyValue").equals(w.getAttribute("keyValue")))
					return true;
		return false;
	}

	private static boolean matchesURLs(Element wanted, Element business) {
		if (wanted == null) return true;
		for (Element w : children(wanted, "discoveryURL"))
			for (Element o : children(child(business, "discoveryURLs"), "discoveryURL"))
				if (text(o).equals(text(w))
						&& (w.getAttribute("useType").isEmpty() || w.getAttribute("useType").equals(o.getAttribute("useType"))))
					return true;
		return false;
	}

	private static void serviceInfo(Element info, Element service) {
		info.setAttribute("serviceKey", service.getAttribute("serviceKey"));
		info.setAttribute("businessKey", service.getAttribute("businessKey"));
		copy(service, info, "name");
	}

	private Element details(Element request, Element detail, String tag, String keyName) throws Fault {
		for (Element key : children(request, keyName))
			detail.appendChild(detail.getOwnerDocument().importNode(get(tag, keyName, text(key)), true));
		return detail;
	}

	private Element delete(Element request, Document doc, String tag, String keyName) throws Fault {
		// Any token this server has issued is accepted for any key and never expires; a UDDI v2
		// registry also refuses another publisher's entries with E_userMismatch and can reject
		// expired tokens.
		if (!authTokens.contains(text(child(request, "authInfo"))))
			throw new Fault("10120", "E_authTokenRequired", "A valid authentication token is required");
		List<Element> doomed = new ArrayList<>();
		for (Element key : children(request, keyName))
			doomed.add(get(tag, keyName, text(key)));
		for (Element entry : doomed)
			entry.getParentNode().removeChild(entry);
		return dispositionReport(doc, "0", "E_success", "Success");
	}

	private Element find(String tag, String keyName, String key) {
		for (Element entry : all(data, tag))
			if (entry.getAttribute(keyName).equalsIgnoreCase(key)) return entry;
		return null;
	}

	private Element get(String tag, String keyName, String key) throws Fault {
		Element entry = find(tag, keyName, key);
		if (entry == null) throw new Fault("10210", "E_invalidKeyPassed", "The " + keyName + " " + key + " is not known");
		return entry;
	}

	private static Element fault(Document doc, Fault f) {
		Element fault = doc.createElementNS(SOAP, "SOAP-ENV:Fault");
		add(fault, null, "faultcode").setTextContent("SOAP-ENV:Client");
		add(fault, null, "faultstring").setTextContent("Client Error");
		add(fault, null, "detail").appendChild(dispositionReport(doc, f.errno, f.errCode, f.getMessage()));
		return fault;
	}

	private static Element dispositionReport(Document doc, String errno, String errCode, String message) {
		Element report = result(doc, "dispositionReport");
		Element result = add(report, "result");
		result.setAttribute("errno", errno);
		Element errInfo = add(result, "errInfo");
		errInfo.setAttribute("errCode", errCode);
		errInfo.setTextContent(message);
		return report;
	}

	private static Element result(Document doc, String name) {
		Element result = doc.createElementNS(UDDI, name);
		result.setAttribute("generic", "2.0");
		result.setAttribute("operator", "registry stand-in");
		// truncated is always false and maxRows on a find request is never read, while a UDDI v2
		// registry may cut a long list and then set truncated.
		result.setAttribute("truncated", "false");
		return result;
	}

	private static void copy(Element from, Element to, String... names) {
		for (String name : names)
			for (Element e : children(from, name))
				to.appendChild(to.getOwnerDocument().importNode(e, true));
	}

	private static Element add(Element parent, String name) {
		return add(parent, UDDI, name);
	}

	private static Element add(Element parent, String namespace, String name) {
		return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(namespace, name));
	}

	private static Element child(Element parent, String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The child elements of that name in the UDDI namespace; none for a null parent. */
	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && UDDI.equals(n.getNamespaceURI()) && name.equals(n.getLocalName()))
				found.add((Element) n);
		return found;
	}

	private static List<Element> all(Element root, String name) {
		List<Element> found = new ArrayList<>();
		NodeList list = root.getElementsByTagNameNS(UDDI, name);
		for (int i = 0; i < list.getLength(); i++)
			found.add((Element) list.item(i));
		return found;
	}

	private static String text(Element e) {
		return e == null ? null : e.getTextContent().trim();
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in);
	}
}

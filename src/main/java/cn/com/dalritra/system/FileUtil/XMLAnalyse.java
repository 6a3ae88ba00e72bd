package cn.com.dalritra.system.FileUtil;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads one XML file with jdom. A missing or unreadable file yields no elements.
 */
public class XMLAnalyse {
	private Element rootElement = null;

	public XMLAnalyse(String xmlPath) {
		try {
			SAXBuilder builder = new SAXBuilder();
			// 不解析外部实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			rootElement = builder.build(new File(xmlPath)).getRootElement();
		} catch (Exception ex) {
			System.err.println("XMLAnalyse: " + xmlPath + " " + ex.getMessage());
		}
	}

	/**
	 * Children of the element at the path "a#b" below the root; "" gives the root's children.
	 */
	public List getElementList(String catalog) {
		Element element = getElement(rootElement, catalog);
		if (element == null) {
			return null;
		}
		return element.getChildren();
	}

	/**
	 * Text of the child at the path "a#b" below the element, "" when absent.
	 */
	public String getValue(Element element, String catalog) {
		element = getElement(element, catalog);
		if (element == null) {
			return "";
		}
		return element.getText();
	}

	private Element getElement(Element element, String catalog) {
		catalog = catalog == null ? "" : catalog.trim();
		if (!catalog.equals("")) {
			String[] tags = catalog.split("#");
			for (int i = 0; (i < tags.length) && (element != null); i++) {
				element = element.getChild(tags[i]);
			}
		}
		return element;
	}
}

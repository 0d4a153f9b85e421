package com.vellelin.kmlclasses;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads a route KML file from the assets ("<name>.kml") into a DOM document. */
public class XMLParser {
	private final Context context;

	public XMLParser(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the asset is missing or does not parse, so callers must check. The stream
	 * is closed either way.
	 */
	public Document getDomElement(String name) {
		try (InputStream in = context.getAssets().open(name + ".kml")) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Text of the first element named tag inside item, or "" when there is none. */
	public String getValue(Element item, String tag) {
		// Searches all descendants of item, not only its direct children.
		NodeList nodes = item.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}

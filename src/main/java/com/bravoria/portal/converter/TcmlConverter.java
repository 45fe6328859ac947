/*
 * Turns a parsed outline tree of portal nodes into a trimmed static tree and writes it back out.
 * convertTcml2Static reads the input through parseTcmlFile, which substitutes the placeholder tags
 * and hands the text to TcmlParser. It then makes the first top-level node the root page and
 * splices generated definitions into portal nodes. It prunes static nodes, empty labels, nodes
 * with missing pages and empty Dashboard nodes before TcmlWriter emits the result. The static
 * webServerPath is set at the start of each conversion and read by buildRelativeURL and
 * buildTcmlPath, which derive the same hashed directory and file stem from a name and context, so
 * a node's page URL and its definition file stay paired.
 */
package com.bravoria.portal.converter;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.portal.utils.portalUpdate;
import com.bravoria.services.persistentHash;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Hashtable;

public class TcmlConverter {

	/**
	 * Compared against the lowercased nodeType, so entries must stay lowercase; top-level nodes of
	 * any other type are dropped.
	 */
	final static String[] KEEP_NODE_TYPES = { "portal", "label" };
	final static String PORTAL_HOME_TAG = "#!--!portal_home#";
	final static String URL_TAG = "#!--!url#";
	final static String WEBPATH_TAG = "#!--!webpath#";
	final static String ARTIFACT_REPOSITORY_TAG = "${ARTIFACT_REPOSITORY}";
	/**
	 * Shared between calls: set by convertTcml2Static and read when URLs and paths are built; it
	 * starts empty, so main converts with an empty web path.
	 */
	static String webServerPath = "";

	/**
	 * Converts initialtree.new in the working directory into initialtree.new1 beside it.
	 */
	public static void main(String[] args) throws IOException {
		convertTcml2Static(new File("initialtree.new"), new File("initialtree.new1").getAbsoluteFile(), webServerPath);
	}

	public static void convertTcml2Static(File tcmlTree, File staticTree, String webServerPath) {
		TcmlConverter.webServerPath = webServerPath;
		// The output's parent folder is created first so the FileWriter below can open the file.
		File staticFolder = staticTree.getParentFile();
		if (!staticFolder.exists()) {
			staticFolder.mkdirs();
		}
		TcmlNode root = parseTcmlFile(tcmlTree);
		TcmlNode[] children = root.getChildren();
		if (children.length == 0) {
			System.out.println("Invalid initialtree.xml");
			return;
		}
		// Only the first top-level node is treated as the portal and turned into the local root
		// page; any later top-level nodes are written out unchanged.
		TcmlNode portalNode = children[0];
		Hashtable contextData = portalNode.getContextData();
		contextData.remove("url");
		contextData.put("url", "RootPage.htm");
		contextData.remove("nodeType");
		contextData.put("nodeType", "local");
		children = portalNode.getChildren();
		TcmlNode childNode;
		if (children == null || children.length == 0) {
			return;
		} else {
			// Filtering and conversion share one pass over the original child array: nodes whose
			// type is not portal or label are detached, and the rest are expanded by convertNode.
			for (int i = 0; i < children.length; i++) {
				childNode = children[i];
				if (!shouldBeKept(childNode)) {
					portalNode.removeChild(childNode);
					continue;
				}
				convertNode(childNode);
			}

			// Children are fetched again so the pruning passes see only the nodes kept above.
			TcmlNode[] childrenn = portalNode.getChildren();
			for (int k = 0; k < childrenn.length; k++) {
				TcmlNode childn = childrenn[k];
				TcmlConverter.removeStaticNodes(childn);
			}

			// Order matters: static nodes go first so labels emptied by that removal are caught
			// here, then trimTreeNodes drops nodes whose generated page is missing and restamps
			// the survivors.
			TcmlConverter.removeLabelWithNoKid(portalNode);
			TcmlConverter.trimTreeNodes(portalNode);

			childrenn = portalNode.getChildren();
			for (int k1 = 0; k1 < childrenn.length; k1++) {
				TcmlNode childn = childrenn[k1];
				String txt = childn.getText();
				// Case-sensitive match; only Dashboard nodes left with no children are removed.
				if (txt.indexOf("Dashboard") != -1) {
					if (childn.getChildren().length == 0) {
						portalNode.removeChild(childn);
					}
				}
			}

			try {
				// TcmlWriter closes the PrintWriter after writing, which also closes this
				// FileWriter.
				FileWriter fout = new FileWriter(staticTree);
				PrintWriter pout = new PrintWriter(fout);
				// write Tcml File
				TcmlWriter writer = new TcmlWriter(root, pout);
				writer.write();
			} catch (IOException ex) {
				System.out.println("TcmlConverter:" + ex);
			}
		}

	}

	/**
	 * Prunes childless label nodes at two depths only, the direct children of parentNode and their
	 * children; deeper empty labels stay. Type matching ignores case.
	 */
	static void removeLabelWithNoKid(TcmlNode parentNode) {
		TcmlNode[] children = parentNode.getChildren();
		TcmlNode childn;
		String childType;
		for (int k3 = 0; k3 < children.length; k3++) {
			childn = children[k3];
			childType = (String) children[k3].getContextData().get("nodeType");
			childType = childType.toLowerCase();
			if ("label".equals(childType)) {
				if (childn.getChildren() == null || childn.getChildren().length == 0) {
					parentNode.removeChild(childn);
					continue;
				}
			}
			System.out.println("----node:" + childn.getText());
			TcmlNode[] subchildrenn = childn.getChildren();
			for (int k31 = 0; k31 < subchildrenn.length; k31++) {
				TcmlNode subchildn = subchildrenn[k31];
				String subchildType = (String) subchildn.getContextData().get("nodeType");
				subchildType = subchildType.toLowerCase();
				System.out.println("----sub node:" + subchildn.getText() + subchildType);
				if ("label".equals(subchildType)) {
					if (subchildn.getChildren() == null || subchildn.getChildren().length == 0) {
						System.out.println("----remove sub node:" + subchildn.getText() + subchildType);
						childn.removeChild(subchildn);
					}
				}
			}
		}
	}

	/**
	 * Recursively detaches every node whose nodeType is static, ignoring case, at any depth below
	 * parentNode.
	 */
	static void removeStaticNodes(TcmlNode parentNode) {
		TcmlNode[] children = parentNode.getChildren();
		String nodeType;
		System.out.println("---In node" + parentNode.getText());
		for (int k3 = 0; k3 < children.length; k3++) {
			nodeType = (String) children[k3].getContextData().get("nodeType");
			System.out.println(children[k3].getText() + "-------->" + nodeType);
			//delete static nodes;
			if ("static".equals(nodeType.toLowerCase())) {
				System.out.println("####will remove " + children[k3].getText());
				parentNode.removeChild(children[k3]);
			}
			if (!children[k3].isLeaf()) {
				removeStaticNodes(children[k3]);
			}
		}
	}

	/**
	 * Keeps a child when its url is null, does not start with html, or names a page that exists
	 * under portalHome/generated; otherwise the child and its subtree are removed. For example
	 * html/ab/cd/123456789.htm survives only if portalHome/generated/html/ab/cd/123456789.htm
	 * exists, while RootPage.htm always survives. Kept nodes are marked local, given the local
	 * tree control settings and recursed into.
	 */
	static void trimTreeNodes(TcmlNode rootNode) {
		TcmlNode[] children = rootNode.getChildren();
		if (children == null || children.length == 0) {
			return;
		}
		for (int k = 0; k < children.length; k++) {
			TcmlNode childn = children[k];
			Hashtable hash = childn.getContextData();
			String url = (String) hash.get("url");
			boolean validUrl = true;
			if (url == null || !url.startsWith("html")
				|| new File(PortalConverter.portalHome, "generated/" + url).exists()) {
				String image = (String) hash.get("image");
				// A missing icon under WEB_HOME/Icons falls back to Default.gif.
				if (!new File(PortalConverter.WEB_HOME, "Icons/" + image).exists()) {
					hash.remove("image");
					hash.put("image", "Default.gif");
				}
				hash.remove("nodeType");
				hash.put("nodeType", "local");
				System.out.println("leaf node:" + childn.getText());
				Hashtable nodeData = childn.getNodeData();
				nodeData.remove("checkchildren");
				nodeData.put("checkchildren", "true");

				nodeData.remove("classarchive");
				nodeData.put("classarchive", "localtree.jar");

				nodeData.remove("classname");
				nodeData.put("classname", "com.bravoria.portal.tree.localTreeControlUserObject");
				if (!childn.isLeaf()) {
					trimTreeNodes(childn);
				}
			} else {
				validUrl = false;
			}
			if (!validUrl) {
				rootNode.removeChild(childn);
				System.out.println("remove " + url);
			}
		}
	}

	/**
	 * A node without a nodeType is never kept; otherwise its lowercased type must equal an entry
	 * of KEEP_NODE_TYPES, so Portal and LABEL both pass.
	 */
	static boolean shouldBeKept(TcmlNode node) {
		String type = (String) node.getContextData().get("nodeType");

		if (type == null)
			return false;
		for (int i = 0; i < KEEP_NODE_TYPES.length; i++) {
			if (KEEP_NODE_TYPES[i].equals(type.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints the error and returns null when the file cannot be read.
	 */
	static TcmlNode parseTcmlFile(File tcmlTree) {
		String retVal;
		try {
			int length = 0;

			Reader reader = new FileReader(tcmlTree);
			// The buffer is sized from the file length in bytes; the loop reads until the buffer
			// is full or read reports end of input, and only the first length characters are used,
			// since fewer characters than bytes may arrive.
			char[] buffer = new char[(int) tcmlTree.length()];
			for (int n; length < buffer.length && (n = reader.read(buffer, length, buffer.length - length)) > 0; length += n);
			reader.close();
			retVal = new String(buffer, 0, length);
			// replace occurrences of #!--!portal_home# with a value of portalHome
			retVal = filterTags(retVal);
			return TcmlParser.parse(retVal);
		} catch (IOException ex) {
			System.out.println("TcmlConverter: " + ex);
		}
		return null;
	}

	/**
	 * Substitutions run in a fixed order; WEBPATH_TAG is not among them.
	 */
	static String filterTags(String input) {
		// Replace #!--!portal_home#
		input = filterTag(input, PORTAL_HOME_TAG, PortalConverter.portalHome);
		// Replace #!--!url#
		input = filterTag(input, URL_TAG, "");
		// replace ${ARTIFACT_REPOSITORY} with value passed in
		input = filterTag(input, ARTIFACT_REPOSITORY_TAG, PortalConverter.ARTIFACT_REPOSITORY);
		return input;
	}

	/**
	 * Copies input with every non-overlapping occurrence of tag, scanning left to right, swapped
	 * for replace; input without the tag comes back unchanged. For example input a#!--!url#b with
	 * URL_TAG and an empty replacement yields ab.
	 */
	static String filterTag(String input, String tag, String replace) {
		StringBuffer retVal = new StringBuffer();
		int currentPos = 0;
		char[] tmp = input.toCharArray();
		int index = -1;
		while ((index = input.indexOf(tag, currentPos)) != -1) {
			retVal.append(tmp, currentPos, index - currentPos);
			retVal.append(replace);
			currentPos = index + tag.length();
		}
		retVal.append(tmp, currentPos, input.length() - currentPos);
		return retVal.toString();
	}

	/**
	 * Walks the subtree depth-first. Only a nodeType exactly equal to portal, case-sensitive here
	 * unlike shouldBeKept, is converted: it becomes local, gets a hashed static url when
	 * artifactID and template are both set, and, if it is a leaf whose generated definition file
	 * exists, has that parsed definition appended.
	 */
	static void convertNode(TcmlNode node) {
		if (node == null) {
			System.out.println("node is null");
			return;
		}
		System.out.println("\nNodeName:" + node.getText());

		Hashtable hash = node.getContextData();
		String artifactID = (String) hash.get("artifactID");
		String template = (String) hash.get("template");

		String nodeType = null;
		nodeType = (String) hash.get("nodeType");
		if ("portal".equals(nodeType)) { //convert portal nodes' url and insert their tcml definition;
			hash.remove("nodeType");
			hash.put("nodeType", "local");

			String url = null;
			if (artifactID != null && template != null) { //compute static url
				url = buildRelativeURL(artifactID, template);
				System.out.println("HashedPath:" + url);
				hash.remove("url");
				hash.put("url", url);
			}
			if (node.isLeaf()) { //append node definition to the current node;
				if (artifactID == null || template == null) {
					return;
				}
				String tcmlPath = buildTcmlPath(artifactID, template);
				File tcmlTree = new File(tcmlPath);
				if (!tcmlTree.exists()) {
					return;
				}

				TcmlNode subNode = parseTcmlFile(tcmlTree);
				node.append(subNode);
			}
		} 

		TcmlNode[] children = node.getChildren();
		if (children == null || children.length == 0) {
			return;
		}
		for (int i = 0; i < children.length; i++) {
			convertNode(children[i]);
		}

	}

	/**
	 * An empty or * context is derived from name up to its second colon, so name a:b:c gives
	 * context a/b, while a name with fewer than two colons keeps the original context. The name,
	 * after fillTemplate with the webpath value, and the context are lowercased and hashed; hash
	 * characters 0-1 and 2-3 become directories and 6-14 the file stem, leaving 4-5 unused, so the
	 * hash must have at least 15 characters.
	 */
	public static String buildRelativeURL(String name, String context) {
		int firstIndex;
		if ("".equals(context) || "*".equals(context)) {
			String basePartName = null;
			firstIndex = name.indexOf(':', 0);
			int secondIndex = name.indexOf(':', firstIndex + 1);
			if (secondIndex > 0) {
				basePartName = name.substring(0, secondIndex);
				context = basePartName.replace(':', '\\');
			}
		}
		context = context.replace('\\', '/');
		nv_type[] myTemplateArray = new nv_type[1];
		myTemplateArray[0] = new nv_type("webpath", webServerPath);
		String cleanName = portalUpdate.fillTemplate(name, myTemplateArray, "#!--!");
		

		String hashedKey = persistentHash.hashString(cleanName.toLowerCase() + context.toLowerCase());

		String firstPart = hashedKey.substring(0, 2);
		String secondPart = hashedKey.substring(2, 4);
		String thirdPart = hashedKey.substring(6, 15) + ".htm";
		return "html/" + firstPart + "/" + secondPart + "/" + thirdPart;
	}

	/**
	 * Uses the same key and slicing as buildRelativeURL, so equal inputs name the .xml definition
	 * that sits beside the .htm page, rooted at portalHome/generated/html with platform
	 * separators.
	 */
	public static String buildTcmlPath(String name, String context) {

		int firstIndex;

		if ("".equals(context) || "*".equals(context)) {
			String basePartName = null;
			firstIndex = name.indexOf(':', 0);
			int secondIndex = name.indexOf(':', firstIndex + 1);
			if (secondIndex > 0) {
				basePartName = name.substring(0, secondIndex);
				context = basePartName.replace(':', '\\');
			}
		}
		context = context.replace('\\', '/');
		nv_type[] myTemplateArray = new nv_type[1];
		myTemplateArray[0] = new nv_type("webpath", webServerPath);
		String cleanName = portalUpdate.fillTemplate(name, myTemplateArray, "#!--!");
		String hashedKey = persistentHash.hashString(cleanName.toLowerCase() + context.toLowerCase());

		String firstPart = hashedKey.substring(0, 2);
		String secondPart = hashedKey.substring(2, 4);
		String thirdPart = hashedKey.substring(6, 15) + ".xml";
		return PortalConverter.portalHome + File.separator + "generated" + File.separator + "html" + File.separator + firstPart + File.separator + secondPart + File.separator + thirdPart;

	}

}

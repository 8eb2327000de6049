/*
 * Shares one Jackson mapper. JsonToArray parses the text into a tree, takes the node under key and
 * binds it to the requested type. For example, new TypeReference<List<MenuModel>>(){} yields a
 * list of menus.
 */
package mycom.util;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Reads JSON into objects with Jackson.
 */
public class JsonToObject {

	private static ObjectMapper mapper = new ObjectMapper();

	/**
	 * The array under key in the json object, read into the type of typeRef. Returns null when
	 * the key is missing; bad json throws.
	 */
	public <T> T JsonToArray(String json, String key, TypeReference<T> typeRef)
			throws Exception {
		JsonNode root = mapper.readTree(json);
		JsonNode node = root == null ? null : root.get(key);
		// A key whose value is an explicit JSON null also returns null.
		if (node == null || node.isNull())
			return null;
		return mapper.readValue(node, typeRef);
	}
}

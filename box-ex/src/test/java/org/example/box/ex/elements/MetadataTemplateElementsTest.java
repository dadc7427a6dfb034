/*
 * Tests the metadata template elements, running each in the V4 and V10 forms listed in the shared
 * VERSIONS. call turns any result into a map of its bean properties, so results of different
 * classes can be compared with one Map or list. template and list reduce what a get or list
 * element returns to short strings. create always uses the V4 element, so V10 reads check data
 * that V4 wrote. The enterprise scope comes back as "enterprise_1000", which the expectations
 * hard-code.
 */
package org.example.box.ex.elements;

import static org.example.box.ex.elements.MetadataElementsTestBase.VERSIONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.example.box.ex.StandInSupport;
import org.junit.jupiter.api.Test;

class MetadataTemplateElementsTest extends StandInSupport {

    /**
     * Defines two fields: a plain string field, and an enum whose options are given as bare
     * strings. The enum reads back as "enum level [low, high]".
     */
    private static final String FIELDS = "fieldsJson=[{\"type\":\"string\",\"key\":\"status\",\"displayName\":\"Status\"},"
            + "{\"type\":\"enum\",\"key\":\"level\",\"displayName\":\"Level\",\"options\":[\"low\",\"high\"]}]";
    private static final String SCOPE = "scope=enterprise";

    /** Runs im_box{version}Ex{element} and returns the properties of its result. */
    private static Map<String, Object> call(String version, String element, String... args) throws Exception {
        // The element ID is built as im_box, then the version, then Ex, then the element; for
        // example, V10 and GetMetadataTemplate give im_boxV10ExGetMetadataTemplate. The args
        // follow it.
        Object result = run(Stream.concat(Stream.of("element", "im_box" + version + "Ex" + element), Stream.of(args))
                .toArray(String[]::new));
        Map<String, Object> properties = new TreeMap<>();
        // Stopping introspection at Object leaves out getClass, so only the result's own getters
        // become map entries, keyed by property name such as templateKey.
        for (PropertyDescriptor p : Introspector.getBeanInfo(result.getClass(), Object.class).getPropertyDescriptors()) {
            properties.put(p.getName(), p.getReadMethod().invoke(result));
        }
        return properties;
    }

    /**
     * Always uses the V4 element, whichever form the test is checking.
     */
    private static void create(String templateKey) throws Exception {
        call("V4", "CreateMetadataTemplate", "templateKey=" + templateKey, "displayName=Made", FIELDS);
    }

    /**
     * @return "templateKey displayName scope", then each field as "type key [option keys]", as the version's get
     *         element reads them
     */
    private static List<String> template(String version, String templateKey) throws Exception {
        Map<String, Object> template = call(version, "GetMetadataTemplate", "templateKey=" + templateKey, SCOPE);
        List<String> read = new ArrayList<>(List.of(template.get("templateKey") + " " + template.get("displayName") + " "
                + template.get("scope")));
        for (JsonValue value : Json.parse((String) template.get("fieldsJson")).asArray()) {
            JsonObject field = value.asObject();
            List<String> options = new ArrayList<>();
            // A field without options gets an empty list, so the string field reads as "string
            // status []".
            for (JsonValue option : field.get("options") == null ? List.<JsonValue>of() : field.get("options").asArray()) {
                // An option is either a bare string or an object with a key member. Both reduce to
                // the key text, so the two forms' fields read the same way.
                options.add(option.isString() ? option.asString() : option.asObject().getString("key", null));
            }
            read.add(field.getString("type", null) + " " + field.getString("key", null) + " " + options);
        }
        return read;
    }

    /** @return "templateKey displayName scope" of each template the version's list element gives */
    private static List<String> list(String version) throws Exception {
        List<String> listed = new ArrayList<>();
        // templatesJson holds one JSON string per template, and each string is parsed for the
        // three header values.
        for (String json : (String[]) call(version, "ListEnterpriseMetadataTemplates").get("templatesJson")) {
            JsonObject template = Json.parse(json).asObject();
            listed.add(template.getString("templateKey", null) + " " + template.getString("displayName", null) + " "
                    + template.getString("scope", null));
        }
        return listed;
    }

    @Test
    void createMetadataTemplate() throws Exception {
        for (String v : VERSIONS) {
            String key = "created" + v;
            // The map from call must equal this Map.of, so the result may have exactly these three
            // properties and no others.
            assertEquals(Map.of("templateKey", key, "displayName", "Created", "scope", "enterprise_1000"),
                    call(v, "CreateMetadataTemplate", "templateKey=" + key, "displayName=Created", FIELDS), v);
            assertEquals(List.of(key + " Created enterprise_1000", "string status []", "enum level [low, high]"),
                    template(v, key), v);
            // An enum field with no options is expected to be refused with an
            // IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> call(v, "CreateMetadataTemplate", "templateKey=bad",
                    "displayName=Bad", "fieldsJson=[{\"type\":\"enum\",\"key\":\"level\",\"displayName\":\"Level\"}]"), v);
        }
    }

    @Test
    void getMetadataTemplate() throws Exception {
        create("read");
        for (String v : VERSIONS) {
            assertEquals(List.of("read Made enterprise_1000", "string status []", "enum level [low, high]"),
                    template(v, "read"), v);
            // An unknown template key is expected to give status 404, as read by the inherited
            // status helper.
            assertEquals(404, status(() -> call(v, "GetMetadataTemplate", "templateKey=missing", SCOPE)), v);
        }
    }

    @Test
    void updateMetadataTemplate() throws Exception {
        for (String v : VERSIONS) {
            String key = "updated" + v;
            create(key);
            // v4 takes option keys; v10 hands data to Box as it is, so its options are Box's {"key": ...} objects
            String option = v.equals("V4") ? "\"red\"" : "{\"key\":\"red\"}";
            // Three operations run in order: rename the template, add the enum field color, and
            // remove the status field. The expected read therefore has level and then color, with
            // status gone.
            String operations = "operationsJson=[{\"op\":\"editTemplate\",\"data\":{\"displayName\":\"Renamed\"}},"
                    + "{\"op\":\"addField\",\"data\":{\"type\":\"enum\",\"key\":\"color\",\"displayName\":\"Color\","
                    + "\"options\":[" + option + "]}},{\"op\":\"removeField\",\"fieldKey\":\"status\"}]";
            assertEquals(Map.of("templateKey", key, "displayName", "Renamed", "scope", "enterprise_1000"),
                    call(v, "UpdateMetadataTemplate", "templateKey=" + key, SCOPE, operations), v);
            assertEquals(List.of(key + " Renamed enterprise_1000", "enum level [low, high]", "enum color [red]"),
                    template(v, key), v);
            // An op name the element does not know is refused with an IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> call(v, "UpdateMetadataTemplate", "templateKey=" + key,
                    SCOPE, "operationsJson=[{\"op\":\"renameTemplate\"}]"), v);
        }
    }

    @Test
    void deleteMetadataTemplate() throws Exception {
        for (String v : VERSIONS) {
            String key = "deleted" + v;
            create(key);
            // Confirming the template is listed before the delete is what makes its absence
            // afterwards meaningful.
            assertTrue(list(v).contains(key + " Made enterprise_1000"), v);
            call(v, "DeleteMetadataTemplate", "templateKey=" + key, SCOPE);
            assertFalse(list(v).contains(key + " Made enterprise_1000"), v);
            // A second delete of the same key gives 404.
            assertEquals(404, status(() -> call(v, "DeleteMetadataTemplate", "templateKey=" + key, SCOPE)), v);
        }
    }

    @Test
    void listEnterpriseMetadataTemplates() throws Exception {
        // Two templates make the list check cover more than one entry. containsAll is used because
        // templates made by other tests may be listed too.
        create("listed");
        create("alsoListed");
        for (String v : VERSIONS) {
            List<String> listed = list(v);
            assertTrue(listed.containsAll(List.of("listed Made enterprise_1000", "alsoListed Made enterprise_1000")), v);
        }
    }
}

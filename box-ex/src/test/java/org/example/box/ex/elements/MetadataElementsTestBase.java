package org.example.box.ex.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.example.box.ex.StandInSupport;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The six metadata elements of one item kind (get, set and delete, each also with a template); every test runs the
 * v4 element and its v10 twin as two cases on the same input.
 */
abstract class MetadataElementsTestBase extends StandInSupport {

    static final String[] VERSIONS = {"V4", "V10"};
    static final String TEMPLATE = "templateKey=contract";
    static final String SCOPE = "scope=enterprise";

    /** @return "File" or "Folder", the item word in the element IDs */
    abstract String kind();

    /** @return the ID of a new item made through an element */
    abstract String newItem() throws Exception;

    @BeforeAll
    static void createTemplate() throws Exception {
        run("element", "im_boxV4ExCreateMetadataTemplate", TEMPLATE, "displayName=Contract",
                "fieldsJson=[{\"type\":\"string\",\"key\":\"status\",\"displayName\":\"Status\"},"
                        + "{\"type\":\"float\",\"key\":\"amount\",\"displayName\":\"Amount\"}]");
    }

    /** Runs im_box{version}Ex{element} on the item, with "*" in the element standing for the kind. */
    Object call(String version, String element, String id, String... args) throws Exception {
        String[] head = {"element", "im_box" + version + "Ex" + element.replace("*", kind()),
                kind().toLowerCase() + "Id=" + id};
        return run(Stream.concat(Stream.of(head), Stream.of(args)).toArray(String[]::new));
    }

    /** Runs the element and returns its result's metadataJson as from {@link #values}. */
    Map<String, String> metadata(String version, String element, String id, String... args) throws Exception {
        Object result = call(version, element, id, args);
        return values((String) result.getClass().getMethod("getMetadataJson").invoke(result));
    }

    /** @return the members of a JSON object as key to value text, in key order */
    static Map<String, String> values(String json) {
        Map<String, String> values = new TreeMap<>();
        for (JsonObject.Member member : Json.parse(json).asObject()) {
            values.put(member.getName(), member.getValue().toString());
        }
        return values;
    }

    /** Gives the item a free-form instance and an instance of the template. */
    void setBoth(String id) throws Exception {
        call("V4", "Set*Metadata", id, "metadataJson={\"/status\":\"open\",\"/count\":3}");
        call("V4", "Set*MetadataWithTemplate", id, TEMPLATE, SCOPE,
                "metadataJson={\"/status\":\"signed\",\"/amount\":1200}");
    }

    @Test
    void getMetadata() throws Exception {
        String id = newItem();
        for (String v : VERSIONS) {
            assertEquals(404, status(() -> call(v, "Get*Metadata", id)), v);
        }
        setBoth(id);
        for (String v : VERSIONS) {
            assertEquals(values("{\"/status\":\"open\",\"/count\":3}"), metadata(v, "Get*Metadata", id), v);
        }
    }

    @Test
    void getMetadataWithTemplate() throws Exception {
        String id = newItem();
        setBoth(id);
        for (String v : VERSIONS) {
            assertEquals(values("{\"/status\":\"signed\",\"/amount\":1200}"),
                    metadata(v, "Get*MetadataWithTemplate", id, TEMPLATE, SCOPE), v);
            assertEquals(404, status(() -> call(v, "Get*MetadataWithTemplate", id, TEMPLATE, "scope=global")), v);
            assertThrows(IllegalArgumentException.class,
                    () -> call(v, "Get*MetadataWithTemplate", id, TEMPLATE, "scope=Enterprise"), v);
        }
    }

    @Test
    void setMetadata() throws Exception {
        for (String v : VERSIONS) {
            String id = newItem();
            String first = "{\"/status\":\"open\",\"/count\":3}";
            assertEquals(values(first), metadata(v, "Set*Metadata", id, "metadataJson=" + first), v);
            // the second set updates the instance that the first one made
            String second = "{\"/status\":\"closed\",\"/count\":4}";
            assertEquals(values(second), metadata(v, "Set*Metadata", id, "metadataJson=" + second), v);
            assertThrows(IllegalArgumentException.class,
                    () -> call(v, "Set*Metadata", id, "metadataJson={\"status\":\"x\"}"), v);
        }
    }

    @Test
    void setMetadataWithTemplate() throws Exception {
        for (String v : VERSIONS) {
            String id = newItem();
            String json = "{\"/status\":\"signed\",\"/amount\":1200}";
            assertEquals(values(json),
                    metadata(v, "Set*MetadataWithTemplate", id, TEMPLATE, SCOPE, "metadataJson=" + json), v);
            assertEquals(404, status(() -> call(v, "Get*Metadata", id)), v);
            // a value that the template refuses fails with Box's own 400
            assertEquals(400, status(() -> call(v, "Set*MetadataWithTemplate", newItem(), TEMPLATE, SCOPE,
                    "metadataJson={\"/amount\":\"much\"}")), v);
        }
    }

    @Test
    void deleteMetadata() throws Exception {
        for (String v : VERSIONS) {
            String id = newItem();
            setBoth(id);
            call(v, "Delete*Metadata", id);
            assertEquals(404, status(() -> call(v, "Get*Metadata", id)), v);
            assertEquals(values("{\"/status\":\"signed\",\"/amount\":1200}"),
                    metadata(v, "Get*MetadataWithTemplate", id, TEMPLATE, SCOPE), v);
            assertEquals(404, status(() -> call(v, "Delete*Metadata", id)), v);
        }
    }

    @Test
    void deleteMetadataWithTemplate() throws Exception {
        for (String v : VERSIONS) {
            String id = newItem();
            setBoth(id);
            call(v, "Delete*MetadataWithTemplate", id, TEMPLATE, SCOPE);
            assertEquals(404, status(() -> call(v, "Get*MetadataWithTemplate", id, TEMPLATE, SCOPE)), v);
            assertEquals(values("{\"/status\":\"open\",\"/count\":3}"), metadata(v, "Get*Metadata", id), v);
            assertEquals(404, status(() -> call(v, "Delete*MetadataWithTemplate", id, TEMPLATE, SCOPE)), v);
        }
    }
}

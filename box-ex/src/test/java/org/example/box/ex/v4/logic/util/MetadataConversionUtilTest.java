/*
 * Checks that convertJsonValueToObject turns a minimal-json string into a String, whole numbers
 * into Long, fractions into Double, booleans into Boolean, arrays and objects into their compact
 * JSON text, and JSON null into null.
 */
package org.example.box.ex.v4.logic.util;

import static org.example.box.ex.v4.logic.util.MetadataConversionUtil.convertJsonValueToObject;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eclipsesource.json.Json;

import org.junit.jupiter.api.Test;

class MetadataConversionUtilTest {

    @Test
    void convertsEachJsonKind() {
        assertEquals("text", convertJsonValueToObject(Json.value("text")));
        assertEquals(3L, convertJsonValueToObject(Json.parse("3")));
        // Exponent form still yields the Long 1000, so a number written with an exponent still
        // counts as whole.
        assertEquals(1000L, convertJsonValueToObject(Json.parse("1e3")));
        assertEquals(2.5, convertJsonValueToObject(Json.parse("2.5")));
        assertEquals(true, convertJsonValueToObject(Json.value(true)));
        assertEquals("[1,\"a\"]", convertJsonValueToObject(Json.parse("[1,\"a\"]")));
        assertEquals("{\"a\":1}", convertJsonValueToObject(Json.parse("{\"a\":1}")));
        assertNull(convertJsonValueToObject(Json.NULL));
    }
}

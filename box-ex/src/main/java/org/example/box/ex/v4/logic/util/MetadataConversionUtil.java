/*
 * Turns a minimal-json JsonValue into a plain Java value: strings, booleans and null map directly,
 * whole numbers become Long, other numbers Double, and arrays and objects their JSON text.
 */
package org.example.box.ex.v4.logic.util;

import com.eclipsesource.json.JsonValue;

/**
 * メタデータ変換ユーティリティクラス
 */
public final class MetadataConversionUtil {

    private MetadataConversionUtil() {
        // ユーティリティクラスはインスタンス化不可
    }

    /**
     * JsonValueからJavaオブジェクトへの変換
     */
    public static Object convertJsonValueToObject(JsonValue jsonValue) {
        // jsonValue must not be null, as its methods are called directly.
        if (jsonValue.isString()) {
            return jsonValue.asString();
        } else if (jsonValue.isNumber()) {
            double numValue = jsonValue.asDouble();
            // 整数として扱う場合
            if (numValue == Math.floor(numValue) && !Double.isInfinite(numValue)) {
                // For text "42.0", asLong's parse throws, so the cast returns 42L.
                try {
                    return jsonValue.asLong();
                } catch (NumberFormatException e) {
                    // "1.0" や "1e3" のような表記の整数値
                    return (long) numValue;
                }
            } else {
                // Fractional values such as 1.5 stay Double.
                return numValue;
            }
        } else if (jsonValue.isBoolean()) {
            return jsonValue.asBoolean();
        } else if (jsonValue.isArray()) {
            return jsonValue.toString();
        } else if (jsonValue.isObject()) {
            return jsonValue.toString();
        } else if (jsonValue.isNull()) {
            return null;
        }
        return jsonValue.toString();
    }
}

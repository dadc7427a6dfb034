/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.logic.element.metadata;

/**
 * フロー要素クラスに結び付くメタデータ。
 */
public class FlowElementMetadata implements Metadata {

    private final Class<?> elementClass;

    public FlowElementMetadata(Class<?> elementClass) {
        this.elementClass = elementClass;
    }

    public String getElementName() {
        return elementClass.getSimpleName();
    }
}

/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.logic.element.metadata;

/**
 * ロジックフロー要素のメタデータ。
 */
public interface Metadata {
}

/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.system.box.logic.element;

/**
 * ロジックフロー要素の Box カテゴリ。
 */
public class BoxCategory {
}

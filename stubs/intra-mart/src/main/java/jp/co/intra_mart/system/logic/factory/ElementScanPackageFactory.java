/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.system.logic.factory;

import java.util.List;

/**
 * ロジックフロー要素を探すパッケージを返します。実装は META-INF/services に登録します。
 */
public interface ElementScanPackageFactory {

    List<String> getTargetPackages();
}

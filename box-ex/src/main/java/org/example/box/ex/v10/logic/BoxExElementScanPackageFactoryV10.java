/*
 * Names org.example.box.ex.v10.logic as the package in which the platform looks for logic flow
 * element classes.
 */
package org.example.box.ex.v10.logic;

import java.util.Arrays;
import java.util.List;

import jp.co.intra_mart.system.logic.factory.ElementScanPackageFactory;

/**
 * BoxExタスクで利用するタスククラスをスキャンするためのパッケージ指定クラス
 */
public class BoxExElementScanPackageFactoryV10 implements ElementScanPackageFactory {

  /**
   * ロジックエレメントのパッケージを戻す。
   *
   * @return ロジックエレメントのパッケージ {@link String} クラスのインスタンス。
   */
  @Override
  public List<String> getTargetPackages() {
    // Arrays.asList gives a fixed-size list, so callers cannot add or remove packages from it.
    return Arrays.asList(
        "org.example.box.ex.v10.logic"
    );
  }

}

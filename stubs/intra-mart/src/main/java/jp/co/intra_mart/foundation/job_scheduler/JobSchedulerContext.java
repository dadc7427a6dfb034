/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.job_scheduler;

import java.util.HashMap;
import java.util.Map;

/**
 * 実行中のジョブのコンテキスト。
 */
public class JobSchedulerContext {

    private final Map<String, String> parameters;

    public JobSchedulerContext(Map<String, String> parameters) {
        this.parameters = new HashMap<>(parameters);
    }

    /**
     * @param name パラメータ名
     * @return パラメータの値。指定されていない場合は null
     */
    public String getParameter(String name) {
        return parameters.get(name);
    }
}

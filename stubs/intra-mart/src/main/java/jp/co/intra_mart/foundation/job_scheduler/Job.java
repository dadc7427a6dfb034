/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.job_scheduler;

import jp.co.intra_mart.foundation.job_scheduler.exception.JobExecuteException;

/**
 * ジョブスケジューラから実行されるジョブ。
 */
public interface Job {

    JobResult execute() throws JobExecuteException;
}

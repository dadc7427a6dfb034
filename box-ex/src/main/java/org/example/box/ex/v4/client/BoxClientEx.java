package org.example.box.ex.v4.client;

import com.box.sdk.BoxAPIConnection;

import jp.co.intra_mart.foundation.box.api.BoxClient;
import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;

import org.example.box.ex.v4.client.operation.BoxCollaborationOperationEx;
import org.example.box.ex.v4.client.operation.BoxFileMetadataOperationEx;
import org.example.box.ex.v4.client.operation.BoxFileOperationEx;
import org.example.box.ex.v4.client.operation.BoxFolderMetadataOperationEx;
import org.example.box.ex.v4.client.operation.BoxFolderOperationEx;
import org.example.box.ex.v4.client.operation.BoxMetadataTemplateOperationEx;
import org.example.box.ex.v4.client.operation.BoxSearchOperationEx;

/**
 * Box APIとの連携を拡張したインタフェースです。
 */
public interface BoxClientEx extends BoxClient, BoxFileOperationEx, BoxFolderOperationEx, BoxCollaborationOperationEx , BoxSearchOperationEx, BoxFileMetadataOperationEx, BoxFolderMetadataOperationEx, BoxMetadataTemplateOperationEx{

    /**
     * @return BoxAPIConnection インスタンス
     * @throws BoxConfigurationException Box関連設定が取得できない等
     */
    BoxAPIConnection getBoxAPIConnection() throws BoxConfigurationException;
}

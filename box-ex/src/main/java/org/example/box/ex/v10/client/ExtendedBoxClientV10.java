/*
 * Implements BoxClientExV10 by inheriting all operations from FileMetadataOperationImplV10 over
 * the given v10 client. The v4 connection is only stored and handed back by getBoxAPIConnection,
 * which declares no checked exception.
 */
package org.example.box.ex.v10.client;

import com.box.sdk.BoxAPIConnection;

import org.example.box.ex.v10.client.impl.FileMetadataOperationImplV10;
import org.example.box.v10.sdkgen.client.BoxClient;

public class ExtendedBoxClientV10 extends FileMetadataOperationImplV10 implements BoxClientExV10 {
    
    private final BoxAPIConnection v4Connection;

    public ExtendedBoxClientV10(final BoxClient v10Client, final BoxAPIConnection v4Connection) {
        super(v10Client);
        this.v4Connection = v4Connection;
    }

    @Override
    public BoxAPIConnection getBoxAPIConnection() {
        return this.v4Connection;
    }
}

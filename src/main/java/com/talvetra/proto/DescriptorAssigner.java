/*
 * Stores the file descriptor that protobuf builds from the push schema in PushProto's static
 * field, and returns no extension registry.
 */
package com.talvetra.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

public final class DescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
    @Override
    public final ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
        PushProto.fileDescriptor = fileDescriptor;
        return null;
    }
}

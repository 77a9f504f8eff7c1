/*
 * Declares nothing beyond protobuf's MessageLiteOrBuilder and serves only as a shared type.
 */
package com.microsoft.clarity.j;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MutationEventOrBuilder extends MessageLiteOrBuilder {
}

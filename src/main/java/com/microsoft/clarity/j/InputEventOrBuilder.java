/*
 * An empty extension of MessageLiteOrBuilder that serves only as a common protobuf type.
 */
package com.microsoft.clarity.j;

import com.google.protobuf.MessageLiteOrBuilder;

public interface InputEventOrBuilder extends MessageLiteOrBuilder {
}

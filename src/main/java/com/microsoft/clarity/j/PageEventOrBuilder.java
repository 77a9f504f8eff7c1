/*
 * An empty subtype of MessageLiteOrBuilder that adds no methods of its own.
 */
package com.microsoft.clarity.j;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PageEventOrBuilder extends MessageLiteOrBuilder {
}

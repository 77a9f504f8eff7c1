/*
 * Adds no members to protobuf's MessageLiteOrBuilder; it only gives these messages a shared type.
 */
package com.microsoft.clarity.j;

import com.google.protobuf.MessageLiteOrBuilder;

public interface AnalyticsEventOrBuilder extends MessageLiteOrBuilder {
}

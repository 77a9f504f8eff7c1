/*
 * Extends protobuf's MessageLiteOrBuilder without adding any members; it serves only as a type.
 */
package com.microsoft.clarity.j;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StateEventOrBuilder extends MessageLiteOrBuilder {
}

/*
 * Adds nothing to MessageLiteOrBuilder; it gives these protobuf messages a common type.
 */
package com.microsoft.clarity.j;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ViewportEventOrBuilder extends MessageLiteOrBuilder {
}

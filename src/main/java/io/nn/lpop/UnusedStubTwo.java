/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package io.nn.lpop;

public final class UnusedStubTwo {
}

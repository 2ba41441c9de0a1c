/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package app.sdk.bridge;

public class LogoutEvent {
}

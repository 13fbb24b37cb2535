/*
 * Declares an abstract HttpRequestBase subclass that adds no members.
 */
package app.device.api;

public abstract class FeedbackApi extends HttpRequestBase {}

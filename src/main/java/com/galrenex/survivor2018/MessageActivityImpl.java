/*
 * An empty subclass that inherits all of MessageActivity's chat behaviour.
 */
package com.galrenex.survivor2018;

public class MessageActivityImpl extends MessageActivity {
}

/*
 * Holds the single ChatMessageParser, created lazily and thread-safely during class
 * initialisation.
 */
package com.ralsavex.model;

class SingletonHolder{
   static final ChatMessageParser INSTANCE = new ChatMessageParser();
}

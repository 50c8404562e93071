/*
 * Holds a public class with no fields or methods.
 */
package com.ralvivio.service;

public class ThreadPoolManager {
}

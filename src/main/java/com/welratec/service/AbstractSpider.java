package com.welratec.service;

/**
 * Common base of the chart spiders; each subclass names its source and default limit through
 * Spider.
 */
public abstract class AbstractSpider<T> implements Spider<T> {
}

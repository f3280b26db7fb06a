package com.galmevex.bean.news;

/**
 * A news item (row of NewsAdapter).
 */
public class NewsData {
}

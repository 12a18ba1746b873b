/*
 * Lists the homepage widgets, each with a distinct integer order value that does not follow
 * declaration order (WORD_OF_THE_DAY is 0, USER_PROFILE 12). Notification code stores widgets by
 * this value and derives notification ids from it.
 */
package com.talrilio.homepage;

public enum Widget {
  USER_PROFILE(12),
  WHATS_NEW(17),
  BOOK_MAN(18),

  WORD_OF_THE_DAY(0),
  DAILY_GRAMMAR_LESSON(19),
  GRAMMAR_QUIZ(20),
  IDIOM_OF_THE_DAY(15),
  ARTICLE_OF_THE_DAY(1),
  QUOTE_OF_THE_DAY(2),
  DAY_IN_HISTORY(3),

  TODAYS_BIRTHDAY(4),
  TODAYS_HOLIDAY(13),

  WORDHUB(16),
  HANGMAN(7),
  SPELLING_BEE(8),
  WORD_MAKER(9),
  HOROSCOPE(10),
  MATCHUP(11),

  MISMATCH(14),
  WEATHER(6);

  private int OrderValue;

  Widget(int OrderValue) {
    this.OrderValue = OrderValue;
  }

  public int getOrderValue() {
    return this.OrderValue;
  }
}

/*
 * Enumerates flashcard kinds, each with a fixed integer code; fromValue maps a code back to its
 * constant (-1 gives NONE) and returns null for an unknown code such as 7.
 */
package com.talrilio.flashcards;

public enum FlashcardType {
  DEFINITION(0),
  TRANSLATION(1),
  SYNONYM(2),
  ANTONYM(3),
  NONE(-1);

  private int mValue;

  FlashcardType(int value) {
    this.mValue = value;
  }

  public int getValue() {
    return mValue;
  }

  public static FlashcardType fromValue(int value) {
    FlashcardType[] types = values();
    for (FlashcardType type : types) {
      if (type.getValue() == value) {
        return type;
      }
    }
    return null;
  }

}

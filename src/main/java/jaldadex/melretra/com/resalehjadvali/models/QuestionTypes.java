/*
 * Book codes stored as ordinals: ToziholMasael 0, Hajj 1, Ajvabeh 2, All 3; reordering changes
 * what stored codes mean.
 */
package jaldadex.melretra.com.resalehjadvali.models;

public enum QuestionTypes {
    ToziholMasael, Hajj, Ajvabeh, All
}

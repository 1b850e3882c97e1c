package com.dalriria.rizzai.baselib.data.model;

/** The author of a chat message, as the chat API names it. */
public enum TypeOfRole {
    SYSTEM("system"),
    USER("user"),
    ASSISTANT("assistant");

    private final String role;

    TypeOfRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }
}

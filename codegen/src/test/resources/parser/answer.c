# 1 "answer.c"
/* the answer */

int answer = 42;

#ifndef PRODUCER_H
#define PRODUCER_H

#include "dol.h"

#define PORT_OUT "out"

typedef struct _producer_state {
  int count;
} producer_state;

void producer_init(DOLProcess *p);
void producer_fire(DOLProcess *p);

#endif

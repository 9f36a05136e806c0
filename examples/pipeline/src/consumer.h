#ifndef CONSUMER_H
#define CONSUMER_H

#include "dol.h"

#define PORT_IN "in"

typedef struct _consumer_state {
  int last;
} consumer_state;

void consumer_init(DOLProcess *p);
void consumer_fire(DOLProcess *p);

#endif
